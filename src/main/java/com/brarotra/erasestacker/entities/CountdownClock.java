/*
 * A clickable clock element made of a base sprite, a rotating hand and a white text label showing
 * a seconds count. start sweeps the hand through a full turn over 2.5 s as update is called, after
 * which it stops and snaps back to the start angle. setSeconds, increment and reset change the
 * shown number. A click dispatches Captured and then toggles the pause menu. Only the bounds
 * rectangle counts as a hit.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.framework.graphics.sprite.Sprite;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Element;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

public class CountdownClock implements Element
{
	private static final float clockSize = GraphicsContext.getScreenHeight() * 0.3f;
	
	private BaseSprite hand;
	private Sprite base;
	private Vector2 position;
	private Rect bounds;
	private TextLabel text;
	
	private int seconds;
	private float elapsed;
	private boolean running;
	
	public CountdownClock()
	{
		hand = new BaseSprite();
		text = new TextLabel();
		
		base = Sprite.create(clockSize, R.array.altas2_clockbase);
		base.setPosition(0, 0);
		// Hand position in screen units, 40% across and 37% up the base. draw converts it to world
		// coordinates.
		position = new Vector2(base.getWidth() * 0.4f, base.getHeight() * 0.37f);
		
		// Hit area: the left 40% of the base's width, over the band from 60% to 100% of its
		// height.
		bounds = new Rect();
		bounds.x = 0;
		bounds.width = base.getWidth() * 0.4f;
		bounds.y = 0.6f * base.getHeight();
		bounds.height = base.getHeight() * 0.4f;
		
		float handSize = base.getWidth() * 0.8f;
		hand.setTextureKey(R.array.altas2_clockleg);
		hand.setWidthKeepAspect(handSize);	
		
		text.setCharSize(ScreenHelper.getScaledHeight(0.08f));
		text.setScale(0.4f);
		text.setColor(1, 1, 1);
		
		GLScreenView.textBuilder.addLabel(text);
		
		setAngle(0);
	}
	
	/**
	 * Re-centres the label on every change, at 78% and 13.3% of the base, because the text width
	 * varies with the digit count.
	 */
	private void updateText(int seconds)
	{
		text.setText("" + seconds); 
		text.setCenter((int) (base.getWidth() * 0.78f), (int) (base.getHeight() * 0.133f));
	}
	
	@Override
	public void click()
	{
		EventDispatcher.getInstance().dispatch(EventType.Captured);
		GameManager.getInstance().togglePauseMenu();
	}
	
	public void update(float timeSinceLastFrame)
	{
		if (running)
		{
			elapsed += timeSinceLastFrame;
			// At 2.5 s the sweep ends and elapsed returns to 0, so the angle set just after is 0.
			// Halfway, at elapsed 1.25, the angle is 180.
			if (elapsed >= 2.5f)
			{
				elapsed = 0.0f;
				running = false;
			}
			
			setAngle((elapsed / 2.5f) * 360);
		}
	}
	
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
		updateText(seconds);
	}
	
	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		// Converted on each draw. The hand is rendered after the base so it appears on top.
		hand.setPosition(GraphicsContext.toWorldX(position.x), GraphicsContext.toWorldY(position.y));
		base.render(gl, timeSinceLastFrame);
		hand.renderWithBlend(gl, timeSinceLastFrame);
	}
	
	/**
	 * Does nothing; isEnabled always reports true.
	 */
	@Override
	public void setEnabled(boolean isEnabled)
	{
		
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	@Override
	public boolean contains(float x, float y)
	{
		return bounds.contains(x, y);
	}
	
	/**
	 * Rotation is offset by 90 degrees, so angle 0 gives a sprite rotation of 90.
	 */
	public void setAngle(float angle)
	{
		hand.setRotation(90 + angle);
	}

	public void start()
	{
		elapsed = 0;
		running = true;
		
		setAngle(0);
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public int getSeconds()
	{
		return seconds;
	}

	public void increment() 
	{
		setSeconds(seconds + 1);
	}

	/**
	 * Stops any sweep, returns the hand to its start angle and shows 0.
	 */
	public void reset() 
	{
		elapsed = 0;
		running = false;
		
		setAngle(0);
		setSeconds(0);
	}
}
