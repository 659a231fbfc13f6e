package com.brarotra.erasestacker.entities;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.Sprite;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Marks a target height. collisionId is shared by every marker and is the id BrickSparks checks.
 */
public class HeightMarker extends PhysicalEntity
{
	public static final int collisionId = ObjectManager.getInstance().allocateId();
	private static final GraphicsContext.Camera screenBounds = GraphicsContext.getInstance().getCamera();
	private Sprite sprite;

	private float posX;
	private float height;
	private float offset;

	public HeightMarker(float x, float y, float width)
	{
		posX = x;
		height = y;
		sprite = Sprite.create(width, R.array.altas2_base);
		// The sprite sits 12% of its height below the marker line, and getTop includes this shift.
		offset = -sprite.getHeight() * 0.12f;		
		// The body height keeps the sprite's aspect ratio.
		initBody(x, y, width, sprite.getHeight() * width / sprite.getWidth());
		// The base holds the tower where its sprite is drawn, so it does not fall.
		getBody().setStatic(true);
		
		addToScene();
	}

	@Override
	protected void onRemoved()
	{
		super.onRemoved();
		GameManager.getInstance().removeBrickHandler(this);
	}

	@Override
	public void update(float timeSinceLastFrame)
	{
		sprite.setWorldPosition(posX, height + offset);
	}

	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		// Drawn only while the camera top is above the marker height.
		if (screenBounds.getTop() > height)
			sprite.render(gl, timeSinceLastFrame);
	}
	
	@Override
	public boolean collidesWith(Brick brick, float radius)
	{
		// A brick counts when its x is strictly inside the sprite span and height minus y lies
		// between half and one radius. With radius 10 that gap is 5 to 10.
		if (!brick.isRemoved())
		{
			float brickX = brick.getX();
			float brickY = brick.getY();
			return sprite.getX() < brickX && brickX < sprite.getRight() &&
					0.5f * radius < height - brickY && height - brickY < radius;
		}
		else
		{
			return false;
		}
	}
	
	public int getTop()
	{
		return (int) (height + sprite.getHeight() + offset);
	}
}
