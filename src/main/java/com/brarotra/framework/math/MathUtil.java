/*
 * Float helpers for angles (unit conversion, wrapping and differences between directions), random
 * ranges, gcd, point rotation, and line, segment and point-in-polygon tests. The geometry tests
 * build on lineIntersection plus the tolerant range check isWithinRange. isPointInPolygon reuses
 * static scratch arrays, so its calls share them.
 */
package com.brarotra.framework.math;

public final class MathUtil
{
    /**
     * Scratch buffers for isPointInPolygon; each call overwrites them.
     */
    private static float[] tmpPoint = new float[2];
    private static float[] tmpLineA = new float[4];
    private static float[] tmpLineB = new float[4];

    public static float angleBetween(float prevX, float prevY, float curX, float curY)
    {
        // Result lies in [0, π]. From (1,0) to (0,-1): atan2 gives -π/2, which is wrapped to 3π/2,
        // then to -π/2, and the absolute value is π/2.
        return Math.abs(normalizeAngleSigned(angleDifference(prevX, prevY, curX, curY)));
    }

    public static float toRadians(float degrees)
    {
        return 0.017453292f * degrees;
    }

    public static float normalizeAngle(float angle)
    {
        // Adds or subtracts whole turns until the angle is in [0, 2π); e.g. -π/2 becomes 3π/2.
        while (angle < 0.0f)
            angle += (float) (2 * Math.PI);
        while (angle >= (float) (2 * Math.PI))
            angle -= (float) (2 * Math.PI);
        return angle;
    }

    public static float toDegrees(float radians)
    {
        return 57.295776f * radians;
    }

    public static int randomIntInRange(int min, int max)
    {
        // For min of zero or more the result is in [min, max): (2, 5) yields 2, 3 or 4, and never
        // 5.
        return (int)(Math.random() * (max - min) + min);
    }

    public static float normalizeDegrees(float degrees)
    {
        while (degrees >= 360.0f)
            degrees -= 360.0f;
        while (degrees < 0.0f)
            degrees += 360.0f;
        return degrees;
    }

    public static float hypot(float x, float y)
    {
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Euclid's algorithm on the larger and smaller value: for 12 and 18, 18 % 12 = 6, then 12 % 6
     * = 0, so the result is 6.
     */
    public static int gcd(int a, int b)
    {
        int smaller;
        int larger;
        if (a > b)
        {
            larger = a;
            smaller = b;
        }
        else
        {
            larger = b;
            smaller = a;
        }
        while (larger % smaller != 0)
        {
            int remainder = larger % smaller;
            larger = smaller;
            smaller = remainder;
        }
        return smaller;
    }

    public static float randomFloat(float min, float max)
    {
        // Result is in [min, max).
        return (float)Math.random() * (max - min) + min;
    }

    public static float angleDifference(float prevX, float prevY, float curX, float curY)
    {
        // Turn from the first vector's direction to the second's, in [0, 2π). From (1,0) to (0,1)
        // it gives π/2; the reverse gives 3π/2.
        return normalizeAngle((float)(Math.atan2(curY, curX) - Math.atan2(prevY, prevX)));
    }

    public static int randomIntUpTo(int max)
    {
        return randomIntInRange(0, max);
    }

    public static float normalizeAngleSigned(float angle)
    {
        // Wraps into [-π, π), so exactly π maps to -π.
        while (angle < -(float) Math.PI)
        {
            angle += (float) (2 * Math.PI);
        }
        while (angle >= (float) Math.PI)
        {
            angle -= (float) (2 * Math.PI);
        }
        return angle;
    }

    public static void rotatePoint(float[] point, float angle)
    {
        // Counter-clockwise rotation about the origin. cosPhi and sinPhi form the matrix's second
        // column, and (1,0) rotated by π/2 becomes (0,1).
        float cosTheta = (float)Math.cos(angle);
        float sinTheta = (float)Math.sin(angle);
        float cosPhi = (float)-Math.sin(angle);
        float sinPhi = (float)Math.cos(angle);
        float newX = cosTheta * point[0] + cosPhi * point[1];
        float newY = sinTheta * point[0] + sinPhi * point[1];
        point[0] = newX;
        point[1] = newY;
    }

    public static boolean segmentsIntersect(float[] segA, float[] segB, float[] result)
    {
        if (!lineIntersection(segA, segB, result))
            return false;
        // The crossing must lie within both segments' x and y spans, up to isWithinRange's
        // tolerance. result keeps the crossing even when this returns false.
        return isWithinRange(segA[0], segA[2], result[0])
                && isWithinRange(segA[1], segA[3], result[1])
                && isWithinRange(segB[0], segB[2], result[0])
                && isWithinRange(segB[1], segB[3], result[1]);
    }

    // Ray casting: counts crossings of a horizontal ray starting at (x, y)
    public static boolean isPointInPolygon(float[] polygon, float x, float y)
    {
        tmpLineA[0] = x;
        tmpLineA[1] = y;
        // The ray is 10000 units long, so a polygon extending further right of the point can miss
        // crossings.
        tmpLineA[2] = x + 10000.0f;
        tmpLineA[3] = y;
        int count = 0;
        // Edges join consecutive vertices only, so a closed polygon must repeat its first vertex
        // at the end. An odd crossing count means inside.
        for (int i = 0; i < polygon.length / 2 - 1; i++)
        {
            tmpLineB[0] = polygon[(i * 2)];
            tmpLineB[1] = polygon[(i * 2 + 1)];
            tmpLineB[2] = polygon[(i * 2 + 2)];
            tmpLineB[3] = polygon[(i * 2 + 3)];
            // An edge counts only when one end lies above the ray and the other not, so a vertex on
            // the ray is counted once, by one of its two edges.
            if ((tmpLineB[1] > y) == (tmpLineB[3] > y) || !segmentsIntersect(tmpLineB, tmpLineA, tmpPoint))
                continue;
            count++;
        }
        return count % 2 == 1;
    }

    // Intersection of the infinite lines through both segments; false when they are parallel
    public static boolean lineIntersection(float[] segA, float[] segB, float[] result)
    {
        float dx1 = segA[2] - segA[0];
        float dy1 = segA[3] - segA[1];
        float dx2 = segB[2] - segB[0];
        float dy2 = segB[3] - segB[1];
        // Cross product of the two directions; it is zero when the lines are parallel.
        double denominator = dy2 * dx1 - dx2 * dy1;
        double numerator = dx2 * (segA[1] - segB[1]) - dy2 * (segA[0] - segB[0]);
        // On false, result is left untouched.
        if (Math.abs(denominator) < 0.00009999999747378752D)
            return false;
        // t is the position along segA. Example: segA (0,0)-(2,0) and segB (1,-1)-(1,1) give
        // denominator 4, numerator 2 and t 0.5, so the result is (1,0).
        double t = numerator / denominator;
        result[0] = ((float)(segA[0] + t * dx1));
        result[1] = ((float)(segA[1] + t * dy1));
        return true;
    }

    public static boolean isWithinRange(float start, float end, float value)
    {
        // The product is positive when value lies between start and end in either order, and -0.1
        // gives slack. With start 0 and end 10, 10.005 passes (-0.05) but 10.01 fails (-0.1001).
        return (value - start) * (end - value) >= -0.1f;
    }

    /**
     * Only segA's span is checked, so segB acts as an infinite line.
     */
    public static boolean segmentsOverlapRange(float[] segA, float[] segB, float[] result)
    {
        if (!lineIntersection(segA, segB, result))
            return false;
        return isWithinRange(segA[0], segA[2], result[0]) && isWithinRange(segA[1], segA[3], result[1]);
    }
}
