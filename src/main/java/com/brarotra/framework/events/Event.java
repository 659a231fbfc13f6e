/*
 * A typed event with a handled flag that listeners set. The type field is protected, so subclasses
 * can assign it, and a plain Event carries nothing else.
 */
package com.brarotra.framework.events;

/**
 * Something that happened, delivered by EventDispatcher to the listeners of its type. A listener
 * that handles it stops it from reaching the listeners after it.
 */
public class Event
{
    protected EventType type;
    /**
     * False by default. EventDispatcher checks it after each listener.
     */
    private boolean handled;

    public Event(EventType type)
    {
        this.type = type;
    }

    public EventType getType()
    {
        return type;
    }

    public void setHandled(boolean handled)
    {
        this.handled = handled;
    }

    public boolean isHandled()
    {
        return handled;
    }
}
