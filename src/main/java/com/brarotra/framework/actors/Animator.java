/*
 * A per-entity helper that plays a spin-out. play disables the body, turns speed into degrees per
 * second and joins the ObjectManager updates. Each update turns the entity by one step and adds
 * the size of that step to the total. After a full turn it ends both the entity and itself.
 */
package com.brarotra.framework.actors;

import com.brarotra.framework.core.Entity;
import com.brarotra.framework.core.PhysicsEntity;
import com.brarotra.framework.entity.ObjectManager;

/**
 * Plays an entity's exit: out of the simulation, it turns once about an axis at the set speed in
 * turns per second (in the plane only the z part of the axis turns it), then it ends.
 */
public class Animator extends Entity
{
    private final PhysicsEntity entity;
    private float speed = 1;
    private float degreesPerSecond;
    private float turned;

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
        entity.setEnabled(false);
        // Example: axisZ 1 and speed 0.5 give 180 degrees per second, so the turn ends after about
        // 2 seconds. A negative axisZ turns the other way.
        degreesPerSecond = axisZ * speed * 360;
        ObjectManager.getInstance().add(this);
    }

    @Override
    public void update(float elapsedSeconds)
    {
        float step = degreesPerSecond * elapsedSeconds;
        // The absolute value lets a negative rate count toward the full turn as well.
        turned += Math.abs(step);
        entity.setAngle(entity.getAngle() + step);
        // A zero rate would never reach 360, so in that case the exit ends on the first update.
        if (turned >= 360 || degreesPerSecond == 0)
        {
            entity.remove();
            remove();
        }
    }
}
