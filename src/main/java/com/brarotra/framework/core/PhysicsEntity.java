/*
 * The entity's own position and angle hold the state until a body exists. Once it does, every
 * change is pushed to the body through PhysicsManager. createBody makes the body lazily and places
 * it through initBody, so a position, angle or enabled state set before creation carries over.
 * updateFromBody carries values the other way, from the body back to the entity. Setters and force
 * calls check for a body, so without one the entity keeps only its local values.
 */
package com.brarotra.framework.core;

import com.box2d.a;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;

/**
 * An entity with a physics body. Position (screen units) and angle (degrees) follow the body once
 * it exists; removal takes the body out of the world, and forces on an entity without a body do
 * nothing.
 */
public abstract class PhysicsEntity extends Entity
{
    /**
     * Position in screen units. getX, getPositionX and getCenterX all return its x, so this
     * position is treated as the centre.
     */
    protected Vector2 position = new Vector2();
    protected float angle;
    private a body;
    /**
     * Remembered so that a body created later starts active or inactive to match, through
     * initBody.
     */
    private boolean enabled = true;

    public void createBody()
    {
        // A second call keeps the existing body and does not place it again.
        if (body == null)
        {
            body = PhysicsManager.getInstance().createBody(this);
            // Placing after creation copies any earlier position. For example, setPosition(100,
            // 50) before createBody leaves the body at 100, 50.
            initBody();
        }
    }

    /**
     * Puts the body where the entity is, and takes it out of the simulation while disabled.
     */
    protected void initBody()
    {
        PhysicsManager.getInstance().setTransform(body, position.x, position.y, angle);
        PhysicsManager.getInstance().setActive(body, enabled);
    }

    public a getBody()
    {
        return body;
    }

    public boolean hasBody()
    {
        return body != null;
    }

    public void destroyBody()
    {
        if (body != null)
        {
            PhysicsManager.getInstance().destroyBody(body);
            // Set to null so the setters and force calls fall back to doing nothing, and so
            // createBody can build a fresh body.
            body = null;
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // With no body the flag is only stored, and createBody applies it later.
        if (body != null)
            PhysicsManager.getInstance().setActive(body, enabled);
    }

    public boolean isBodyActive()
    {
        // Asks the physics side rather than the enabled flag, so it is false with no body even
        // when the entity is enabled.
        return body != null && PhysicsManager.getInstance().isActive(body);
    }

    public void setPosition(float x, float y)
    {
        position.set(x, y);
        // Moves the body but keeps the current angle.
        if (body != null)
            PhysicsManager.getInstance().setTransform(body, x, y, angle);
    }

    public void setAngle(float angle)
    {
        this.angle = angle;
        if (body != null)
            PhysicsManager.getInstance().setTransform(body, position.x, position.y, angle);
    }

    public float getAngle()
    {
        return angle;
    }

    public float getX()
    {
        return position.x;
    }

    public float getY()
    {
        return position.y;
    }

    public float getPositionX()
    {
        return position.x;
    }

    public float getPositionY()
    {
        return position.y;
    }

    public float getCenterX()
    {
        return position.x;
    }

    public float getCenterY()
    {
        return position.y;
    }

    /**
     * Copies the body's position and angle into the entity.
     */
    public void updateFromBody()
    {
        if (body != null)
        {
            position.set(PhysicsManager.getInstance().getX(body), PhysicsManager.getInstance().getY(body));
            angle = PhysicsManager.getInstance().getAngle(body);
        }
    }

    public void syncWithBody()
    {
        updateFromBody();
    }

    public void setCollisionFilter(int category, int mask, int group)
    {
        if (body != null)
            PhysicsManager.getInstance().setCollisionFilter(body, category, mask, group);
    }

    public void getVelocity(Vector2 out)
    {
        PhysicsManager.getInstance().getVelocity(body, out);
    }

    public void setVelocity(float vx, float vy)
    {
        if (body != null)
            PhysicsManager.getInstance().setVelocity(body, vx, vy);
    }

    /**
     * Angular velocity in radians per second.
     */
    public void setSpin(float spin)
    {
        if (body != null)
            PhysicsManager.getInstance().setAngularVelocity(body, spin);
    }

    /**
     * A force in physics units on the body's centre.
     */
    public void applyCenterForce(float fx, float fy)
    {
        if (body != null)
            PhysicsManager.getInstance().applyForceToCenter(body, fx, fy);
    }

    /**
     * A force in physics units at a point in screen units.
     */
    public void applyForce(float fx, float fy, float x, float y)
    {
        if (body != null)
            PhysicsManager.getInstance().applyForce(body, fx, fy, x, y);
    }

    @Override
    protected void onRemoved()
    {
        // The base cleanup runs first, then the body leaves the world, so an ended entity leaves
        // no body behind.
        super.onRemoved();
        destroyBody();
    }
}
