/*
 * Star brick, lighter than a normal brick, whose factory chooses between a plain star and an
 * untriggerable variant that drives level completion. The untriggerable star registers itself as
 * the selected brick, spins a gear overlay, and starts a timer on its first height-marker contact.
 * From three seconds after that contact it asks the game manager every frame until handleBrick
 * succeeds, then finishes the level. If it falls before finishing, it dispatches a crash and, two
 * seconds later, a level failure.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.overlay.GameHud;
import com.brarotra.framework.util.Callback;
import com.brarotra.framework.entity.CountdownTimer;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

public class StarBrick extends Brick
{

	public StarBrick(float x, float y, float width, float height, int orientation, float[][] outline)
	{
		super(width * 1.1f, height * 1.1f);
		// Orientation flips the star in half-turn steps.
		placeAt(x + width * 0.5f, y + height * 0.5f, orientation * 180, outline);
		setAtlas(R.array.altas1_star_body);
		setCharacter(Character.Star);
	}
	
	public static Brick create(float x, float y, float width, float height, int orientation, float[][] outline, Character character)
	{
		// Only Untriggerable yields the special variant; any other character gives a plain star
		// with the Star character.
		if (character.equals(Character.Untriggerable))
			return new UntriggerableStarBrick(x, y, width, height, orientation, outline);
		else
			return new StarBrick(x, y, width, height, orientation, outline);
	}
	
	@Override
	protected Integer getDecorationAtlas()
	{
		// Gear decoration used by the fall confetti.
		return R.array.altas2_gear;
	}
	
	@Override
	protected float getDensity()
	{
		return 0.4f;
	}

	private static class UntriggerableStarBrick extends StarBrick
	{
		private boolean triggered;
		private boolean finished;
		private float elapsed;
		private final float triggerRadius;
		private BaseSprite gearSprite;
		public UntriggerableStarBrick(float x, float y, float width, float height, int orientation, float[][] outline)
		{
			super(x, y, width, height, orientation, outline);
			// Half the width, passed to handleBrick.
			triggerRadius = width * 0.5f;
			// Replaces the Star character set by the superclass, which makes trigger() ignore this
			// brick.
			setCharacter(Character.Untriggerable);
			gearSprite = new BaseSprite(getWidth() * 0.5f, getHeight() * 0.5f);
			gearSprite.setTextureKey(R.array.altas1_star_gear);
			GameManager.getInstance().setSelectedBrick(this);
		}
		
		@Override
		public void update(float time)
		{
			super.update(time);
			// Spins the gear at 15 degrees per second and keeps it on the brick's center.
			gearSprite.setRotation(gearSprite.getRotation() + 15 * time);
			gearSprite.setPosition(getPositionX(), getPositionY());
			
			// elapsed grows only after the first marker contact; later contacts never reset it.
			if (triggered && !finished)
			{
				elapsed += time;
				// Past 3 s, handleBrick is retried every frame until it returns true.
				if (elapsed > 3 && GameManager.getInstance().handleBrick(this, triggerRadius))
				{
					TouchController.getInstance().enableFixedMode();
					GameHud.getInstance().setActive(false);
					EventDispatcher.getInstance().dispatch(EventType.LevelFinished);
					finished = true;
				}
			}
		}
		
		@Override
		public void render(GL10 gl, float time)
		{
			// No highlight path: this variant always draws the body and then the gear when on
			// screen.
			if (isOnScreen())
			{
				sprite.renderWithBlend(gl, time);
				gearSprite.renderWithBlend(gl, time);
			}
		}
		
		@Override
		protected void onFallen()
		{
			// finished stops a fall after a completed level from reporting a crash.
			if (!finished)
			{
				TouchController.getInstance().enableFixedMode();
				GameHud.getInstance().setActive(false);
				EventDispatcher.getInstance().dispatch(EventType.Crash);
				new CountdownTimer(2f, new Callback()
				{
					@Override
					public void call()
					{
						EventDispatcher.getInstance().dispatch(EventType.LevelFailed);
					}
				});
			}
		}
		
		@Override
		protected void onHit()
		{
			// Called from Brick.onEvent on every height-marker contact.
			triggered = true;
		}
	}
}
