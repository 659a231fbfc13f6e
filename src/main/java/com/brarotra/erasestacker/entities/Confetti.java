/*
 * Launches five physics sprites that share one texture from a point, spread across a width, and
 * retires each one once it is over a second old and past the camera's top. spawn activates and
 * places the pieces, update advances them and keeps the group active while any piece remains, and
 * draw renders the live ones. Unlike BrickSparks, it neither listens for events nor rebuilds
 * bodies per spawn.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.framework.entity.PhysicsSprite;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scene.Renderable;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Confetti extends Renderable
{
	private static final float confettiSize = GraphicsContext.getScreenHeight() * 0.05f;
	
	private boolean active;
	
	/**
	 * The body's circle shape is added once here and kept for every later spawn. The sprite starts
	 * hidden.
	 */
	private static class Piece
	{
		public PhysicsSprite sprite;
		public float age;
		
		public Piece()
		{
			sprite = new PhysicsSprite(1, 1);
			sprite.initialize();
			sprite.finishSetup();
			PhysicsManager.getInstance().addCircle(sprite.getBody(), 20, 1, 0.3f, 0.5f);
			sprite.setVisible(false);
		}
		
		/**
		 * A piece ends only when it is both older than 1 s and past the camera's top, so it always
		 * lives at least a second.
		 */
		public boolean advance(float timeSinceLastFrame)
		{
			if (sprite.isActive())
			{
				sprite.update(timeSinceLastFrame);
				
				age += timeSinceLastFrame;
				
				if (age > 1.0f && sprite.getCenterY() - sprite.getHeight() > GraphicsContext.getInstance().getCamera().getTop())
				{
					sprite.setActive(false);
				}
			}
			
			return sprite.isActive();
		}
	}
	
	private ArrayList pieces = new ArrayList();
	
	public Confetti()
	{
		for (int i = 0; i < 5; ++i)
		{
			pieces.add(new Piece());
		}
	}
	
	public void update(float timeSinceLastFrame)
	{
		if (active)
		{
			active = false;
			for (int i = 0; i < pieces.size(); ++i)
			{
				if (((Piece) pieces.get(i)).advance(timeSinceLastFrame))
					active = true;
			}
		}
	}
	
	public void spawn(float x, float y, float width, float height, Integer texture)
	{
		setActive(true);
		for (int i = 0; i < pieces.size(); ++i)
		{
			PhysicsSprite sprite = ((Piece) pieces.get(i)).sprite;
			((Piece) pieces.get(i)).age = 0;
			sprite.setFrame(texture);
			// Takes 50% to 100% of the width, but never less than confettiSize.
			float size = Math.max(confettiSize, MathUtil.randomFloat(0.5f, 1.0f) * width);
			sprite.setSize(size);
			
			// Spread the pieces evenly across the width
			float deltaX = ((float) i / pieces.size() - 0.5f) * width;
			
			// With five pieces the offsets are -0.5, -0.3, -0.1, 0.1 and 0.3 times width from x.
			sprite.setPosition(x + deltaX, y);
			
			// No horizontal speed. Vertical speed is 1.0 to 1.5 times height, with the same sign
			// as height.
			sprite.setVelocity(0, MathUtil.randomFloat(1.0f, 1.5f) * height);
			sprite.setSpin(MathUtil.randomFloat(-1.0f, 1.0f) * (float) (2 * Math.PI));
			
			// A piece that lies wholly right or wholly left of the screen is not launched.
			if (sprite.getLeft() > GraphicsContext.getScreenWidth() || sprite.getRight() < 0)
			{
				sprite.setActive(false);
			}
		}
	}
	
	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		if (!active)
			return;
		for (int i = 0; i < pieces.size(); ++i)
		{
			Piece piece = (Piece) pieces.get(i);
			if (piece.sprite.isActive())
				piece.sprite.draw(gl, timeSinceLastFrame);
		}
	}
	
	/**
	 * Sets piece activity and renderability together with the flag.
	 */
	public void setActive(boolean active)
	{
		for (int i = 0; i < pieces.size(); ++i)
		{
			((Piece) pieces.get(i)).sprite.setActive(active);
		}
		
		setRenderable(active);
		
		this.active = active;		
	}
	
	public boolean isActive()
	{
		return active;
	}
}
