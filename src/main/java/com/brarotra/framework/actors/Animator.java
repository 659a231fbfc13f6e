package com.brarotra.framework.actors;

import com.brarotra.framework.core.PhysicsEntity;

/**
 * Spins an entity's body about an axis at a set speed in turns per second. In the plane only the
 * z part of the axis turns it.
 */
public class Animator
{
    private final PhysicsEntity entity;
    private float speed = 1;

    public Animator(PhysicsEntity entity)
    {
        this.entity = entity;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public void play(float axisX, float axisY, float axisZ)
    {
        if (entity.hasBody())
            entity.setSpin(axisZ * speed * 6.2831855f);
    }
}
