/*
 * Carries a gesture type and a screen point; set refills every field, so TouchManager can reuse
 * one instance from its pool without stale values.
 */
package com.brarotra.framework.events;

/**
 * A gesture at a screen point. TouchManager reuses these from a pool.
 */
public class TouchEvent extends Event
{
    private float x;
    private float y;
    private boolean inUse;

    public TouchEvent(EventType type, float x, float y)
    {
        super(type);
        set(type, x, y);
    }

    public void set(EventType type, float x, float y)
    {
        this.type = type;
        this.x = x;
        this.y = y;
        // A pooled event would otherwise keep the handled flag from its last use.
        setHandled(false);
    }

    public void setInUse(boolean inUse)
    {
        this.inUse = inUse;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }
}
