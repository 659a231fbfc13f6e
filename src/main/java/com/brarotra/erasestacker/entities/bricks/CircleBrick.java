/*
 * Circular brick with a single circle fixture, drawn 10% wider than its body; touch and
 * intersection tests use the body radius instead of an outline.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Rect;
import com.brarotra.supertumble.R;

public class CircleBrick extends Brick
{
	private float bodyRadius;
	
	public CircleBrick(float x, float y, float diameter)
	{
		super(diameter * 1.1f, diameter * 1.1f);
		bodyRadius = diameter * 0.5f;
		createCircleBody(bodyRadius);
		// x and y name the lower-left of the circle's bounds, so the center is offset by the
		// radius.
		setPosition(bodyRadius + x, bodyRadius + y);
		setAtlas(R.array.altas1_circle);
	}
	
	@Override
	public float distanceTo(float x, float y)
	{
		float value = MathUtil.hypot(x - getPositionX(), y - getPositionY());
		if (value < bodyRadius)
			return -1;
		else
			return value;
	}
	
	@Override
	public boolean intersects(Rect rect)
	{
		return rect.isNearCorner(getPositionX(), getPositionY(), bodyRadius);
	}
}
