/*
 * create only stores the settings. build lays segments links evenly along the straight line from
 * anchorA to anchorB and joins each link to the body before it, from bodyA to bodyB. It records
 * every joint point for getJointPoints. getMass sums over the links, and destroy removes them
 * along with their joints.
 */
package com.brarotra.framework.physics;

import com.box2d.a;
import com.box2d.f;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A chain of thin link bodies joined end to end, hanging between two bodies. The links collide
 * with nothing.
 */
public class Rope
{
    private final float segmentLength;
    private final float width;
    private final a bodyA;
    private final Vector2 anchorA;
    private final a bodyB;
    private final Vector2 anchorB;
    private final int segments;
    private final float density;
    private final float friction;
    private final float restitution;

    private final ArrayList<a> links = new ArrayList<a>();

    /**
     * The joint points from bodyA to bodyB.
     */
    private final LinkedList<f> points = new LinkedList<f>();

    private Rope(float segmentLength, float width, a bodyA, Vector2 anchorA, a bodyB, Vector2 anchorB, int segments, float density, float friction, float restitution)
    {
        this.segmentLength = segmentLength;
        this.width = width;
        this.bodyA = bodyA;
        this.anchorA = anchorA;
        this.bodyB = bodyB;
        this.anchorB = anchorB;
        this.segments = segments;
        this.density = density;
        this.friction = friction;
        this.restitution = restitution;
    }

    /**
     * Sizes and anchors are in screen units, the anchors in world coordinates. The links are laid
     * evenly from anchorA to anchorB, so length (the rope's length) only describes them. Nothing
     * is created before build().
     */
    public static Rope create(float segmentLength, float width, a bodyA, Vector2 anchorA, a bodyB, Vector2 anchorB, float length, int segments, float density, float friction, float restitution)
    {
        return new Rope(segmentLength, width, bodyA, anchorA, bodyB, anchorB, segments, density, friction, restitution);
    }

    /**
     * Creates the links and their joints: segments + 1 joints, the first at anchorA and the last
     * at anchorB.
     */
    public void build()
    {
        PhysicsManager manager = PhysicsManager.getInstance();
        // Step between joints: anchors (0, 0) and (100, 0) with 4 segments give dx 25, so links
        // centre at 12.5, 37.5, 62.5 and 87.5, and joints fall at 0, 25, 50, 75 and 100. With
        // segments 0 no link is made, and bodyA is joined to bodyB at anchorB.
        float dx = (anchorB.x - anchorA.x) / segments;
        float dy = (anchorB.y - anchorA.y) / segments;
        // Every link is turned to lie along the line between the anchors.
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
        float halfLength = segmentLength * 0.5f;
        float halfWidth = width * 0.5f;
        // The link box is segmentLength long, independent of the spacing, and its corners run
        // counter-clockwise, so addPolygon keeps them as given.
        float[] box = new float[] { -halfLength, -halfWidth, halfLength, -halfWidth, halfLength, halfWidth, -halfLength, halfWidth };

        Body previous = bodyA.getBody();
        for (int i = 0; i < segments; i++)
        {
            a link = manager.createBody(null);
            manager.setTransform(link, anchorA.x + dx * (i + 0.5f), anchorA.y + dy * (i + 0.5f), degrees);
            manager.addPolygon(link, box, 4, density, friction, restitution);
            // Category 1 with mask 0 collides with nothing; the filter is set after addPolygon
            // because it only reaches existing fixtures.
            manager.setCollisionFilter(link, 1, 0, 0);
            // Each link is pinned to the body before it at the link's starting point.
            join(previous, link.getBody(), anchorA.x + dx * i, anchorA.y + dy * i);
            links.add(link);
            previous = link.getBody();
        }
        join(previous, bodyB.getBody(), anchorB.x, anchorB.y);
    }

    /**
     * Joins two bodies at a screen point and records the point, fixed on the first body.
     */
    private void join(Body first, Body second, float x, float y)
    {
        RevoluteJointDef def = new RevoluteJointDef();
        def.initialize(first, second, new Vec2(PhysicsManager.toPhysics(x), PhysicsManager.toPhysics(y)));
        PhysicsManager.getInstance().getWorld().createJoint(def);
        // localAnchorA, computed by initialize, holds the point in the first body's frame, so the
        // point follows that body as it moves.
        points.add(new f(first, def.localAnchorA));
    }

    /**
     * The total mass of the links.
     */
    public float getMass()
    {
        float mass = 0.0f;
        for (a link : links)
            mass += link.g();
        return mass;
    }

    /**
     * The joint points from bodyA to bodyB; callers may remove points from it.
     */
    public LinkedList<f> getJointPoints()
    {
        return points;
    }

    /**
     * Destroys the links, and so their joints; bodyA and bodyB stay.
     */
    public void destroy()
    {
        for (a link : links)
            PhysicsManager.getInstance().destroyBody(link);
        // Cleared so that a second destroy does nothing.
        links.clear();
    }
}
