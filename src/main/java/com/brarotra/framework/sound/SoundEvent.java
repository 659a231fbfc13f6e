/*
 * Binds one SoundManager.SoundEntry to one event type as a SoundListener. getEventType reports the
 * type given at construction. Every handled event plays the entry, whatever the event carries.
 * stop stops that same entry.
 */
package com.brarotra.framework.sound;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;

/**
 * Plays one sound entry on one event type: the listener that SoundManager.playOnEvent adds.
 */
public class SoundEvent implements SoundListener
{
    private final EventType type;
    private final SoundManager.SoundEntry entry;

    public SoundEvent(EventType type, SoundManager.SoundEntry entry)
    {
        this.type = type;
        this.entry = entry;
    }

    @Override
    public EventType getEventType()
    {
        return type;
    }

    @Override
    public void handleEvent(Event event)
    {
        entry.play();
    }

    @Override
    public void stop()
    {
        entry.stop();
    }
}
