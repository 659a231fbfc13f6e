/*
 * Cross brick: x and y mark the lower-left of its unit square, orientation turns it in 45-degree
 * steps, and the sprite is 15% larger.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.supertumble.R;

public class CrossBrick extends Brick
{

	public CrossBrick(float x, float y, float unitSize, float wingLength, int orientation, float[][] outline)
	{
		super(unitSize * 1.15f, unitSize * 1.15f);
		placeAt(x + unitSize * 0.5f, y + unitSize * 0.5f, orientation * 45, outline);
		setAtlas(R.array.altas1_cross);
	}
}
