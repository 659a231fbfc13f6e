/*
 * Combines child transforms in insertion order, applying them one by one to GL or to a matrix.
 * After loadIdentity, the group keeps a baked matrix and apply multiplies that in instead of
 * walking the children.
 */
package com.brarotra.framework.graphics.transform;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class TransformGroup implements Transform
{
    private LinkedList<Transform> children = new LinkedList<Transform>();
	private float[] matrix;

	public void addChild(Transform child)
	{
        children.add(child);
	}
	
	@Override
	public void apply(GL10 gl)
	{
        // Once a baked matrix exists, children added later are ignored by apply until loadIdentity
        // runs again.
        if (matrix != null)
            gl.glMultMatrixf(matrix, 0);
        else
		{
            for (Transform t : children)
                t.apply(gl);
		}
	}

    @Override
    public void applyToMatrix(float[] matrix)
    {
        for (Transform t : children)
            t.applyToMatrix(matrix);
    }

    /**
     * Builds a fresh identity matrix and folds every child into it; the GL argument is not used.
     */
    public void loadIdentity(GL10 gl)
    {
        matrix = new float[]{
                    1f, 0f, 0f, 0f,
                    0f, 1f, 0f, 0f,
                    0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 1f };

        applyToMatrix(matrix);
    }
}
