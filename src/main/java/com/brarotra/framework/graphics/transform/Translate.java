/*
 * Moves geometry by a stored x and y offset with zero z, either on the current GL matrix or on a
 * float matrix via Android's Matrix helper.
 */
package com.brarotra.framework.graphics.transform;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class Translate implements Transform
{
	private float offsetX;
	private float offsetY;
	
	/**
	 * Offsets start at 0, so this is an identity move until setOffset is called.
	 */
	public Translate()
	{
	}

	public Translate(float x, float y)
	{
		setOffset(x, y);
	}

	public void setOffset(float x, float y)
	{
		offsetX = x;
		offsetY = y;
	}

	@Override
	public void apply(GL10 gl)
	{
		gl.glTranslatef(offsetX, offsetY, 0);
	}

	@Override
	public void applyToMatrix(float[] matrix)
    {
        Matrix.translateM(matrix, 0, offsetX, offsetY, 0f);
    }
}
