/*
 * Event of type Triggered that carries one brick, which is set at construction and read back
 * through getBrick.
 */
package com.brarotra.erasestacker.events;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;

public class BrickTriggeredEvent extends Event
{
    private final Brick brick;
    public BrickTriggeredEvent(Brick brick)
    {
        super(EventType.Triggered);
        this.brick = brick;
    }

    public Brick getBrick()
    {
        return brick;
    }
}
