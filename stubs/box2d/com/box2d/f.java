// Stands in for a rope joint point of an outside physics library that cannot be had (its names
// are obfuscated): only the members the game calls, reading the point from a JBox2D body.
package com.box2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

/**
 * One joint point of a rope: a point fixed on one of the jointed bodies.
 */
public class f
{
    private final Body body;
    private final Vec2 localPoint;

    /**
     * localPoint is in the body's own frame, physics units; it is copied.
     */
    public f(Body body, Vec2 localPoint)
    {
        this.body = body;
        this.localPoint = new Vec2(localPoint);
    }

    /**
     * The point's current world position, physics units.
     */
    public n b()
    {
        Vec2 point = body.getWorldPoint(localPoint);
        return new n(point.x, point.y);
    }
}
