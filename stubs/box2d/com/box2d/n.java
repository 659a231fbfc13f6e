// Stands in for the 2D vector of an outside physics library that cannot be had (its names are
// obfuscated): only the members the game calls.
package com.box2d;

/**
 * A 2D vector in physics units.
 */
public class n
{
    private final float x;
    private final float y;

    public n(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * The x component.
     */
    public float b()
    {
        return x;
    }

    /**
     * The y component.
     */
    public float c()
    {
        return y;
    }
}
