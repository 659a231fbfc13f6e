/*
 * An event listener tied to one event type, which SoundManager routes matching events to and can
 * stop.
 */
package com.brarotra.framework.sound;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

public interface SoundListener extends EventListener
{
    public EventType getEventType();
    public void stop();
}
