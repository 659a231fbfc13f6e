/*
 * Paired brick that links to a partner with a particle rope and triggers the partner when it is
 * triggered itself. attachTo creates the rope; until then update and render do only the base brick
 * work. update steers the rope head toward the partner, then back toward this brick once the head
 * arrives, alternating for as long as the rope exists. Removing the brick removes its rope. The
 * template, speed and tolerance are static and shared by every instance.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.erasestacker.entities.Fireworks;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.Sprite;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Vector2;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

public class PairBrick extends CharacterBrick
{
	/**
	 * Square particle sprite, one tenth of the screen height on each side, textured once in the
	 * static block.
	 */
	private static final Sprite particleTemplate = new Sprite(
			(int) (GraphicsContext.getScreenHeight() * 0.1f), (int) (GraphicsContext.getScreenHeight() * 0.1f));
	
	static
	{
		particleTemplate.applyTextureFrame(R.array.altas1_particle);
	}
	
	private static final Vector2 scratchVector = new Vector2();
	
	/**
	 * On an 800-pixel screen: speed 240, tolerance 24, particle size 80.
	 */
	private static final float ropeSpeed = GraphicsContext.getScreenHeight() * 0.3f;
	/**
	 * One tenth of the speed, so the head must come within about 0.1 s of travel of its target.
	 */
	private static final float linkTolerance = ropeSpeed * 0.1f;
	private static final float particleSize = GraphicsContext.getScreenHeight() * 0.1f;

	private PairBrick partner;
	
	/**
	 * null until attachTo, and set back to null on removal, which stops rope updates.
	 */
	private Fireworks rope;
	
	/**
	 * True while the head travels back to this brick, false while it travels to the partner.
	 */
	private boolean returning;
	
	public PairBrick(float x, float y, float width, float height, int orientation, float[][] outline)
	{
		super(x, y, width, height, orientation, outline);
		getBody().c(true);
		setCharacter(Character.Pair);
		setAtlas(textureFor(getCharacter()));
	}
	
	private float computeAngle()
	{
		if (returning)
		{
			// Vector from the rope head to its current target; its angle sets the head velocity.
			scratchVector.x = getPositionX() - rope.getX();
			scratchVector.y = getPositionY() - rope.getY();
		}
		else
		{
			scratchVector.x = partner.getPositionX() - rope.getX();
			scratchVector.y = partner.getPositionY() - rope.getY();
		}
		return scratchVector.getAngle();
	}
	
	@Override
	protected void onRemoved()
	{
		super.onRemoved();
		
		if (rope != null)
		{
			rope.remove();
			rope = null;
		}
	}
	
	@Override
	public void update(float time)
	{
		super.update(time);
		if (rope == null)
			return;
		
		float angle = computeAngle();
		rope.setHeadVelocity(ropeSpeed * (float) Math.cos(angle), ropeSpeed * (float) Math.sin(angle));
		rope.update(time);
		// Direction flips only inside the tolerance, so the head keeps shuttling instead of
		// stopping.
		if (returning)
		{
			if (MathUtil.hypot(getPositionX() - rope.getX(), getPositionY() - rope.getY()) < linkTolerance)
				returning = false;
		}
		else
		{
			if (MathUtil.hypot(partner.getPositionX() - rope.getX(), partner.getPositionY() - rope.getY()) < linkTolerance)
				returning = true;
		}
	}
	
	public void attachTo(PairBrick partner, int colorIndex)
	{
		this.partner = partner;
		rope = new Fireworks(particleTemplate, 20);
		// The first emission points from the partner toward this brick, away from the partner;
		// update then turns the head around.
		scratchVector.x = getPositionX() - partner.getPositionX();
		scratchVector.y = getPositionY() - partner.getPositionY();
		float angle = scratchVector.getAngle();
		rope.emit(getPositionX(), getPositionY(), ropeSpeed * (float) Math.cos(angle), ropeSpeed * (float) Math.sin(angle), particleSize, colorIndex);
	}
	
	@Override
	public void render(GL10 gl, float time)
	{
		super.render(gl, time);
		if (rope != null)
			rope.draw(gl, time);
	}
	
	@Override
	protected void onTriggered()
	{
		// Status is already Triggered here, so super.trigger() returns early. The partner chain
		// stops at any brick that is no longer Preparing or Waiting, so mutual partners trigger
		// each other once.
		super.trigger();
		if (partner != null)
			partner.trigger();
	}
}
