/*
 * Base for physics-driven scene pieces. Each one registers itself as a brick handler with the game
 * manager when constructed and builds a rectangular physics body through initBody. The brick
 * collision test is left to subclasses.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.entities.BodyEntity;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.physics.PhysicsManager;

public abstract class PhysicalEntity extends BodyEntity
{
    public PhysicalEntity()
    {
        GameManager.getInstance().addBrickHandler(this);
        setActive(true);
    }

    protected void initBody(float x, float y, float width, float height)
    {
        width *= 0.5f;
        height *= 0.5f;
        // The first corner repeats at the end, so the count passed is 10 / 2 - 1 = 4 vertices.
        float[] points = new float[] { -width, -height, width, -height, width, height, -width, height, -width, -height };

        createBody();
        PhysicsManager.getInstance().addPolygon(getBody(), points, points.length / 2 - 1, 2.0f, 0.6f, 0.0f);
        getBody().c(true);
        getBody().a(HeightMarker.collisionId);
        // x and y name the box's corner. The entity's position is its center, offset by the half
        // sizes.
        setPosition(x + width, y + height);
    }

    @Override
    public void onEvent(Event event)
    {
    }

    public abstract boolean collidesWith(Brick brick, float radius);
}
