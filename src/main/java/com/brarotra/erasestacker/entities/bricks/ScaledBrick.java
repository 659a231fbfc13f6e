/*
 * Places a square brick with side 0.95 * _w, centred half a width from l and b, turned steps * 180
 * degrees.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.supertumble.R;

public class ScaledBrick extends Brick
{
    public ScaledBrick(float l, float b, float _w, float _h, int steps, float[][] points)
    {
        super(_w * 0.95f, _w * 0.95f);
        float x = l + 0.5f * _w;
        float y = b + 0.5f * _w;
        float angle = steps * 180;
        placeAt(x, y, angle, points);
        setAtlas(R.array.altas1_y);
    }
}
