/*
 * Axis-aligned rectangle with (x, y) at its minimum corner, used for point containment and
 * corner-proximity tests.
 */
package com.brarotra.framework.math;

public class Rect
{
    public float x;
    public float y;
    public float width;
    public float height;
    
    public boolean contains(float X, float Y)
    {
        // All four edges count as inside.
        return x <= X && X <= x + width && y <= Y && Y <= y + height;
    }
    
    public boolean isNearCorner(float X, float Y, float distance)
    {
        // Checks the corners (x,y), (x,y+height), (x+width,y) and (x+width,y+height) in turn.
        return   MathUtil.hypot(X - x, Y - y) <= distance
              || MathUtil.hypot(X - x, Y - y - height) <= distance
              || MathUtil.hypot(X - x - width, Y - y) <= distance
              || MathUtil.hypot(X - x - width, Y - y - height) <= distance;
    }
}
