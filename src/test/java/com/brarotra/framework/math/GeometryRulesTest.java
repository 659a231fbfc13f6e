/*
 * Edge cases of the point-in-polygon test and the path stroker.
 */
package com.brarotra.framework.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The geometry that taps on bricks and the balloon's rope rest on.
 */
public class GeometryRulesTest
{
    @Test
    public void aPointLevelWithAVertexIsInsideADiamond()
    {
        // The path is closed: the fifth point repeats the first. The origin is level with the
        // vertices (1, 0) and (-1, 0).
        float[] diamond = { 0, -1, 1, 0, 0, 1, -1, 0, 0, -1 };
        assertTrue(MathUtil.isPointInPolygon(diamond, 0, 0));
    }

    @Test
    public void aOnePointPathIsNotStroked()
    {
        float[] out = new float[8];
        LineStroker.buildOffsetPath(out, new float[] { 1, 2 }, 0, 1, 1, true);
        assertArrayEquals(new float[8], out, 0);
    }
}
