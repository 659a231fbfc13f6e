/*
 * Triangle brick: x and y mark the lower-left, orientation flips it in 180-degree steps, and the
 * sprite is 30% larger than its nominal size.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.supertumble.R;

public class TriangleBrick extends Brick
{

	public TriangleBrick(float x, float y, float width, float height, int orientation, float[][] outline)
	{
		super(width * 1.3f, height * 1.3f);
		placeAt(x + width * 0.5f, y + height * 0.5f, orientation * 180, outline);
		setAtlas(R.array.altas1_equilateraltriangle);
	}
}
