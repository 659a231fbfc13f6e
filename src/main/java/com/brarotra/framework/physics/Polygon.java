/*
 * Holds one outline as a flat array, one x,y pair per vertex.
 */
package com.brarotra.framework.physics;

/**
 * An open outline: x,y pairs in screen units, relative to a body.
 */
public class Polygon
{
    public float[] vertices;
}
