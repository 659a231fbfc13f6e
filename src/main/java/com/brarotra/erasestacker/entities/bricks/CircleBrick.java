package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Rect;
import com.brarotra.supertumble.R;

public class CircleBrick extends Brick
{
	private float radius2;
	
	public CircleBrick(float x, float y, float diameter)
	{
		// The sprite is 10% larger than the circle body. x and y give the lower-left corner, moved
		// by the radius to the centre.
		super(diameter * 1.1f, diameter * 1.1f);
		radius2 = diameter * 0.5f;
		createCircleBody(radius2);
		setPosition(radius2 + x, radius2 + y);
		setAtlas(R.array.altas1_circle);
	}
	
	@Override
	public float distanceTo(float x, float y)
	{
		float value = MathUtil.hypot(x - getPositionX(), y - getPositionY());
		// Inside the circle returns -1, as Brick.distanceTo does.
		if (value < radius2)
			return -1;
		else
			return value;
	}
	
	@Override
	public boolean intersects(Rect rect)
	{
		return rect.isNearCorner(getPositionX(), getPositionY(), radius2);
	}
}
