package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.framework.math.LineStroker;
import com.brarotra.framework.physics.ShapeFactory;

/**
 * A static brick that starts out Preparing.
 */
class ZoominBrick extends CharacterBrick
{
    public ZoominBrick(float l, float b, float _w, float _h, int steps, float[][] points)
    {
        super(l, b, _w, _h, steps, points);
        getBody().setStatic(true);
        setCharacter(Character.Zoomin);
        setAtlas(textureFor(getCharacter()));
        status = Status.Preparing;
    }

    @Override
    protected void onReset()
    {
        // Rebuilds the body from an outline scaled by 2, and draws the brick twice as large.
        getBody().clearShapes();
        for (float[] p : outline)
        {
            LineStroker.scalePoints(p, (p.length / 2), 2, 2);
            ShapeFactory.getInstance().addPolyline(getBody(), p, (p.length / 2) - 1, 1, 0.5f, 0.2f);
            layout(columns, rows, 2 * cellSize);
        }
        
        highlighted = false;
    }

    @Override
    protected boolean isOnScreen()
    {
        // Drawn only while Waiting or Preparing and overlapping the camera.
        return (status.equals(Status.Waiting) || status.equals(Status.Preparing)) && camera.isVisible(getX(), getY(), radius);
    }
}
