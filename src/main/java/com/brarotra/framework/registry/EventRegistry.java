/*
 * Collects event types first, then adds or removes one listener under all of them with the
 * dispatcher. Being an EnumSet, it keeps a type registered twice only once.
 */
package com.brarotra.framework.registry;

import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

import java.util.EnumSet;

/**
 * A set of event types under which a listener is registered with the dispatcher, and taken off
 * again, in one call.
 */
public class EventRegistry
{
    private EnumSet<EventType> types = EnumSet.noneOf(EventType.class);

    public void register(EventType type)
    {
        types.add(type);
    }

    public void register(EventListener listener)
    {
        // Only the types collected so far are used, so a type added later is not applied to
        // listeners already registered.
        for (EventType type : types)
            EventDispatcher.getInstance().addListener(type, listener);
    }

    public void unregister(EventListener listener)
    {
        for (EventType type : types)
            EventDispatcher.getInstance().removeListener(type, listener);
    }
}
