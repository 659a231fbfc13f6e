/*
 * Turns a polyline of x,y pairs into strip vertices offset by a half width to both sides, joining
 * neighbouring segments at mitred corners. It also offers in-place rotate, scale and translate
 * passes over point arrays. buildOffsetPath offsets each segment through computeSegmentOffsets,
 * intersects neighbouring offset lines with MathUtil.lineIntersection, and stores corner pairs
 * through writeOffsetPoints. Every working array is a static field, so each call overwrites the
 * same buffers.
 */
package com.brarotra.framework.math;

public final class LineStroker
{
    private static float[] prevLeftLine;
    private static float[] prevRightLine;
    private static float[] leftLine;
    private static float[] rightLine;
    private static float[] tmpE;
    private static float[] currentSegment;
    private static float[] leftMiter;
    private static float[] rightMiter;

    static
    {
        prevLeftLine = new float[4];
        prevRightLine = new float[4];
        leftLine = new float[4];
        rightLine = new float[4];
        tmpE = new float[2];
        currentSegment = new float[4];
        leftMiter = new float[2];
        rightMiter = new float[2];
    }

    private static Vector2 vectorHelper = new Vector2();

    // Builds a strip of vertices offset by halfWidth on both sides of the polyline
    public static void buildOffsetPath(float[] outPoints, float[] points, int start, int end, float halfWidth, boolean buildBottomLine)
    {
        // A single point has no direction to offset from.
        if (end - start < 2)
            return;
        // With buildBottomLine set, the start corners of the first segment's offsets are written
        // to the slot of point start.
        computeSegmentOffsets(points, start, end, leftLine, rightLine, currentSegment, start, halfWidth);
        if (buildBottomLine)
            writeOffsetPoints(outPoints, start, leftLine, rightLine, true);
        // prevLeftLine and prevRightLine keep the previous segment's offset lines for the join with
        // the next segment.
        System.arraycopy(leftLine, 0, prevLeftLine, 0, 4);
        System.arraycopy(rightLine, 0, prevRightLine, 0, 4);
        // Each later point closes the previous segment's quad and then opens the next one.
        for (int i = start + 1; i < end; i++)
        {
            computeSegmentOffsets(points, i, end, leftLine, rightLine, currentSegment, i, halfWidth);
            // The turn angle, in [0, π], runs from the previous segment direction (prevLeftLine is
            // parallel to it) to the current one.
            float angle = MathUtil.angleBetween(prevLeftLine[2] - prevLeftLine[0], prevLeftLine[3] - prevLeftLine[1], currentSegment[2] - currentSegment[0], currentSegment[3] - currentSegment[1]);
            // Miters are preset to the start of the current offset lines. If the lines are
            // parallel, lineIntersection returns false and leaves them untouched, so that start is
            // used as the corner.
            leftMiter[0] = leftLine[0];
            leftMiter[1] = leftLine[1];
            rightMiter[0] = rightLine[0];
            rightMiter[1] = rightLine[1];
            // For turns under 90 degrees each side meets its own previous line. Otherwise the
            // opposite sides are crossed, and the closing pair is written in swapped order.
            if (Math.abs(angle) < (float) (Math.PI / 2))
            {
                MathUtil.lineIntersection(prevLeftLine, leftLine, leftMiter);
                MathUtil.lineIntersection(prevRightLine, rightLine, rightMiter);
                writeOffsetPoints(outPoints, i, leftMiter, rightMiter, false);
            }
            else
            {
                MathUtil.lineIntersection(prevRightLine, leftLine, leftMiter);
                MathUtil.lineIntersection(prevLeftLine, rightLine, rightMiter);
                writeOffsetPoints(outPoints, i, rightMiter, leftMiter, false);
            }
            // The second write opens the next quad from the same corners, in left-then-right
            // order.
            writeOffsetPoints(outPoints, i, leftMiter, rightMiter, true);
            System.arraycopy(leftLine, 0, prevLeftLine, 0, 4);
            System.arraycopy(rightLine, 0, prevRightLine, 0, 4);
        }
    }

    private static void computePerpendicularPair(float[] segment, float[] leftPair, float[] rightPair, float offset)
    {
        float x0 = segment[0];
        float y0 = segment[1];
        float x1 = segment[2];
        float y1 = segment[3];
        // The direction angle in [0, 2π) plus π/2 gives the left normal. Example: segment
        // (0,0)-(2,0) with offset 1 gives dx 0, dy 1, so left is (0,1)-(2,1) and right is
        // (0,-1)-(2,-1).
        float angle = (float) (Math.PI / 2) + MathUtil.angleDifference(1.0f, 0.0f, x1 - x0, y1 - y0);
        float dx = (float)Math.cos(angle) * offset;
        float dy = (float)Math.sin(angle) * offset;
        leftPair[0] = x0 + dx;
        leftPair[1] = y0 + dy;
        leftPair[2] = x1 + dx;
        leftPair[3] = y1 + dy;
        rightPair[0] = x0 - dx;
        rightPair[1] = y0 - dy;
        rightPair[2] = x1 - dx;
        rightPair[3] = y1 - dy;
    }

    // The last point has no successor, so its segment end is extrapolated from the previous point
    private static void computeSegmentOffsets(float[] points, int start, int end, float[] leftPair, float[] rightPair, float[] segment, int index, float offset)
    {
        // points holds x,y pairs, with point i at indices 2i and 2i+1.
        segment[0] = points[(index * 2)];
        segment[1] = points[(index * 2 + 1)];
        if (index == end - 1)
        {
            // The last point continues the previous direction: after (0,0), point (1,0) gets the
            // segment end (2,0).
            segment[2] = (2.0f * points[(index * 2)] - points[((index - 1) * 2)]);
            segment[3] = (2.0f * points[(index * 2 + 1)] - points[((index - 1) * 2 + 1)]);
        }
        else
        {
            segment[2] = points[((index + 1) * 2)];
            segment[3] = points[((index + 1) * 2 + 1)];
        }
        computePerpendicularPair(segment, leftPair, rightPair, offset);
    }

    /**
     * Rotates each of the first count points about the origin and returns the same array.
     */
    public static float[] rotatePoints(float[] points, int count, float angle)
    {
        float[] point = new float[2];
        for (int i = 0; i < count; i++)
        {
            point[0] = points[(i * 2)];
            point[1] = points[(i * 2 + 1)];
            MathUtil.rotatePoint(point, angle);
            points[(i * 2)] = point[0];
            points[(i * 2 + 1)] = point[1];
        }
        return points;
    }

    public static void scalePoints(float[] points, int count, float scaleX, float scaleY)
    {
        for (int i = 0; i < count; i++)
        {
            // Scales in place about the origin, with separate factors per axis.
            points[(i * 2)] *= scaleX;
            points[(i * 2 + 1)] *= scaleY;
        }
    }

    public static float[] translatePoints(float[] points, int count, float offsetX, float offsetY)
    {
        for (int i = 0; i < count; i++)
        {
            // The offsets are subtracted, so point (5,5) with offsets (2,1) becomes (3,4).
            points[(i * 2)] -= offsetX;
            points[(i * 2 + 1)] -= offsetY;
        }
        return points;
    }

    private static void writeOffsetPoints(float[] outPoints, int index, float[] firstPair, float[] secondPair, boolean writeFirst)
    {
        // Point index i owns 8 floats. A write with writeFirst false fills 8i-4 to 8i-1 to close
        // the quad from the previous point, and one with writeFirst true fills 8i to 8i+3. For i =
        // 2 these are 12-15 and 16-19, so outPoints needs at least 8(end-1)+4 floats.
        int cursor = index * 2 * 4;
        if (!writeFirst)
        {
            cursor -= 4;
        }
        outPoints[(cursor++)] = firstPair[0];
        outPoints[(cursor++)] = firstPair[1];
        outPoints[(cursor++)] = secondPair[0];
        outPoints[(cursor++)] = secondPair[1];
    }
}
