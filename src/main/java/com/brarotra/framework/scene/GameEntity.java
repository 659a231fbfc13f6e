/*
 * An Entity with an abstract x and y position, whose setAlive can only remove it.
 */
package com.brarotra.framework.scene;

import com.brarotra.framework.core.Entity;

/**
 * An entity with a position, driven by its owner; it is alive until ended.
 */
public abstract class GameEntity extends Entity
{
    public void setAlive(boolean alive)
    {
        // Passing true does nothing; only false acts, by calling remove.
        if (!alive)
            remove();
    }

    public abstract float getX();

    public abstract float getY();
}
