/*
 * Scales x and y by stored factors and leaves z at 1, either on the current GL matrix or on a
 * column-major float matrix through Android's Matrix helper.
 */
package com.brarotra.framework.graphics.transform;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class Scale implements Transform
{
    private float scaleX;
    private float scaleY;

    /**
     * Both factors stay 0 until setScale is called, so this instance flattens geometry to a point
     * before then.
     */
    public Scale()
    {
    }

    public Scale(float sx, float sy)
    {
        setScale(sx, sy);
    }

    public void setScale(float sx, float sy)
    {
        scaleX = sx;
        scaleY = sy;
    }

	@Override
	public void apply(GL10 gl)
	{
        gl.glScalef(scaleX, scaleY, 1f);
	}

    @Override
    public void applyToMatrix(float[] matrix)
    {
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f);
    }
}
