/*
 * A thin layer over the base entity. listen records an event type, init starts listening to all
 * recorded types, finish removes the screen, and setActive only toggles drawing without touching
 * event registration.
 */
package com.brarotra.framework.core;

import com.brarotra.framework.events.EventType;

/**
 * A screen shown on the overlay: updated every frame from its creation until it finishes, and
 * listening to its events once it is initialised.
 */
public abstract class Screen extends com.brarotra.framework.base.Entity
{
    public void listen(EventType type)
    {
        subscribe(type);
    }

    public void init()
    {
        activate();
    }

    public void finish()
    {
        remove();
    }

    /**
     * An active screen is drawn.
     */
    public void setActive(boolean active)
    {
        setVisible(active);
    }
}
