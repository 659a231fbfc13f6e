/*
 * Extends the physics entity with a scale, a rotation read-out, and an activation that shows the
 * entity and hands it to ObjectManager.
 */
package com.brarotra.framework.base;

import com.brarotra.framework.core.PhysicsEntity;
import com.brarotra.framework.entity.ObjectManager;

/**
 * An entity drawn at its position, which follows its body when it has one. An active one is
 * updated every frame and drawn by the render queue.
 */
public abstract class RenderableEntity extends PhysicsEntity
{
    private float scale = 1;

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public void updateBounds()
    {
        updateFromBody();
    }

    public float getRotation()
    {
        return angle;
    }

    public void setActive(boolean active)
    {
        setVisible(active);
        // setActive(false) only hides the entity and makes no ObjectManager call. Because this
        // override replaces the base one, event listening is not touched.
        if (active)
            ObjectManager.getInstance().add(this);
    }
}
