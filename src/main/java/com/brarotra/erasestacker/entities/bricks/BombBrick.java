/*
 * Bomb brick that, once triggered, erases everything inside a box slightly larger than its own
 * sprite.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.framework.math.Rect;

class BombBrick extends CharacterBrick
{

	public BombBrick(float x, float y, float width, float height, int orientation, float[][] outline)
	{
		super(x, y, width, height, orientation, outline);
		setCharacter(Character.Bomb);
		setAtlas(textureFor(getCharacter()));
	}
	
	@Override
	protected void onTriggered()
	{
		Rect area = new Rect();
		// The sprite bounds grow by 2 on every side. A 10-by-10 brick at (0, 0) erases the box
		// from (-2, -2), 14 wide and 14 high.
		float padding = 2;
		area.x = getX() - padding;
		area.y = getY() - padding;
		area.width = getWidth() + 2 * padding;
		area.height = getHeight() + 2 * padding;
		TouchController.getInstance().eraseInArea(area);
	}

}
