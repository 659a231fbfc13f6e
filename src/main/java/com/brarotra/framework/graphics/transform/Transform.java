package com.brarotra.framework.graphics.transform;

import javax.microedition.khronos.opengles.GL10;

/**
 * Each implementation gives the same result from apply and applyToMatrix, so one path can stand in
 * for the other.
 */
public interface Transform
{
	/**
	* Apply this transformation to a GL context.
	*/
	public void apply(GL10 gl);
	
	/**
	* Apply this transformation to a matrix.
	*/
	public void applyToMatrix(float[] matrix);
}
