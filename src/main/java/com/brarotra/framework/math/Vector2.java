/*
 * Mutable 2D vector whose operations change this instance in place, except subtract, which returns
 * a new vector. Angles are in radians from the +x axis.
 */
package com.brarotra.framework.math;

public final class Vector2
{
    public float x;
    public float y;

    public Vector2()
    {
    }

    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public static Vector2 subtract(Vector2 a, Vector2 b)
    {
        return new Vector2(a.x - b.x, a.y - b.y);
    }

    public float length()
    {
        return (float)Math.sqrt(x * x + y * y);
    }

    public void rotate(float angle)
    {
        rotate((float)Math.cos(angle), (float)Math.sin(angle));
    }

    public void set(float newX, float newY)
    {
        x = newX;
        y = newY;
    }

    public void copy(Vector2 other)
    {
        x = other.x;
        y = other.y;
    }

    public float getAngle()
    {
        // Result is in [0, 2π); e.g. (0,-1) gives 3π/2.
        return MathUtil.angleDifference(1.0f, 0.0f, x, y);
    }

    public void translate(float dx, float dy)
    {
        x += dx;
        y += dy;
    }

    public float getAngleDegrees()
    {
        return MathUtil.toDegrees(getAngle());
    }

    /**
     * Takes a precomputed cosine and sine, so repeated rotation by one angle skips the trig calls.
     * With cos 0 and sin 1, (1,0) becomes (0,1).
     */
    public void rotate(float cosTheta, float sinTheta)
    {
        float newX = x * cosTheta - y * sinTheta;
        float newY = x * sinTheta + y * cosTheta;
        x = newX;
        y = newY;
    }

    /**
     * Returns the length measured before scaling to unit length.
     */
    public float normalize()
    {
        float len = length();
        float invLen = 1.0f / len;
        x *= invLen;
        y *= invLen;
        return len;
    }

    @Override
    public String toString()
    {
        return x + "," + y;
    }
}
