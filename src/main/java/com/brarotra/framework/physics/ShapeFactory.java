/*
 * Turns a vertex list into a chain of JBox2D edge fixtures on one body, for hollow outlines where
 * only the rim collides. addPolygon passes a Polygon's vertices to addPolyline with density 1.
 */
package com.brarotra.framework.physics;

import com.box2d.a;

import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Settings;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.FixtureDef;

/**
 * Builds body shapes from outlines given in screen units relative to the body.
 */
public final class ShapeFactory
{
    private static ShapeFactory instance = new ShapeFactory();

    public static ShapeFactory getInstance()
    {
        return instance;
    }

    private ShapeFactory()
    {
    }

    /**
     * The polygon's open outline as edges from each vertex to the next, left open between the
     * last and the first: the frame's outline is a cup that bricks fall into.
     */
    public void addPolygon(a body, Polygon polygon, float friction, float restitution)
    {
        // Four vertices (eight floats) give count 3, so three edges and no closing edge.
        addPolyline(body, polygon.vertices, polygon.vertices.length / 2 - 1, 1.0f, friction, restitution);
    }

    /**
     * The edge segments from each of count points to the next (a closed outline repeats its first
     * point at the end), so only the rim collides. Segments too short for JBox2D are left out.
     */
    public void addPolyline(a body, float[] points, int count, float density, float friction, float restitution)
    {
        FixtureDef def = PhysicsManager.fixtureDef(density, friction, restitution);
        // Segment i reads points i and i + 1, so the array needs count + 1 pairs.
        for (int i = 0; i < count; i++)
        {
            Vec2 from = new Vec2(PhysicsManager.toPhysics(points[i * 2]), PhysicsManager.toPhysics(points[i * 2 + 1]));
            Vec2 to = new Vec2(PhysicsManager.toPhysics(points[i * 2 + 2]), PhysicsManager.toPhysics(points[i * 2 + 3]));
            // sub returns a new vector, so from and to stay intact; comparing squared lengths
            // avoids a square root.
            if (to.sub(from).lengthSquared() < Settings.linearSlop * Settings.linearSlop)
                continue;
            EdgeShape edge = new EdgeShape();
            edge.set(from, to);
            // One definition is reused, with a fresh edge each pass.
            def.shape = edge;
            body.getBody().createFixture(def);
        }
    }
}
