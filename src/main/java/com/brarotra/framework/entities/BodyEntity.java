/*
 * setActive and addToScene both only make the entity visible. Neither touches its body or its
 * event listening.
 */
package com.brarotra.framework.entities;

import com.brarotra.framework.actors.PhysicsEntity;

/**
 * A physics entity of a level that is drawn while active.
 */
public abstract class BodyEntity extends PhysicsEntity
{
    public void setActive(boolean active)
    {
        setVisible(active);
    }

    public void addToScene()
    {
        setVisible(true);
    }
}
