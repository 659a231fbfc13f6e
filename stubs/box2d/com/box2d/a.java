// Stands in for the physics body of an outside physics library that cannot be had (its names are
// obfuscated): only the members the game calls, handing the work to one JBox2D body.
package com.box2d;

import com.brarotra.framework.entity.ManagedItem;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;

/**
 * A physics body with its owner, its contact reporting flag and its collision id.
 */
public class a
{
    private final Body body;
    private final ManagedItem owner;
    private boolean reporting;
    private boolean hasCollisionId;
    private int collisionId;

    /**
     * owner may be null.
     */
    public a(Body body, ManagedItem owner)
    {
        this.body = body;
        this.owner = owner;
    }

    public Body getBody()
    {
        return body;
    }

    /**
     * Turns contact reporting on or off: the contacts of a reporting body become collision events.
     */
    public void c(boolean report)
    {
        reporting = report;
    }

    public boolean isReporting()
    {
        return reporting;
    }

    /**
     * Sets an explicit collision id, as setCollisionId does.
     */
    public void a(int id)
    {
        setCollisionId(id);
    }

    public void setCollisionId(int id)
    {
        collisionId = id;
        hasCollisionId = true;
    }

    /**
     * The explicit collision id when one was set, else the owner's id, else -1.
     */
    public int getCollisionId()
    {
        if (hasCollisionId)
            return collisionId;
        if (owner != null)
            return owner.getId();
        return -1;
    }

    /**
     * The body's mass; 0 for a static body.
     */
    public float g()
    {
        return body.getMass();
    }

    public void setStatic(boolean isStatic)
    {
        body.setType(isStatic ? BodyType.STATIC : BodyType.DYNAMIC);
    }

    /**
     * Sets the restitution of every fixture.
     */
    public void setRestitution(float restitution)
    {
        for (Fixture fixture = body.getFixtureList(); fixture != null; fixture = fixture.getNext())
            fixture.setRestitution(restitution);
    }

    /**
     * Destroys every fixture.
     */
    public void clearShapes()
    {
        while (body.getFixtureList() != null)
            body.destroyFixture(body.getFixtureList());
    }
}
