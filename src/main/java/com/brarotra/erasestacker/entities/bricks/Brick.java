/*
 * Base physics brick: each one owns a sprite that follows its physics body, registers with the
 * touch controller on construction, and moves through a small status machine. Subclasses build the
 * body with placeAt/setOutline or createCircleBody, then hook onTriggered, onFallen, onHit and
 * onReset. trigger() destroys the body of a waiting brick, and update() removes any brick that is
 * triggered, fallen or bodiless. Contacts with the height marker spawn a rate-limited wave effect
 * and call onHit.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.entities.BrickSparks;
import com.brarotra.erasestacker.entities.Confetti;
import com.brarotra.erasestacker.entities.EffectPool;
import com.brarotra.erasestacker.entities.HeightMarker;
import com.brarotra.erasestacker.events.BrickTriggeredEvent;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.actors.PhysicsEntity;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.sprite.AnimatedSprite;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.framework.math.LineStroker;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

public class Brick extends PhysicsEntity
{
	public enum Character
	{
		Normal,
		Untriggerable,
		Fragile,
		Bouncy,
		Bomb,
		Zoomin,
		Color,
		Pair,
		Star,
		Balloon,
		Level,
	}
	
	public enum Status
	{
		Preparing,
		Waiting,
		Triggered,
		Fallen,
	}
	
	/**
	 * Shared scratch vector reused by distanceTo, update and intersects, so its value means
	 * something only within a single call.
	 */
	public static final Vector2 scratchPoint = new Vector2();
	
	/**
	 * One tenth of the screen height; caps the size of the wave effect.
	 */
	public static final float unitSize = GraphicsContext.getScreenHeight() * 0.1f;
	
	protected static final GraphicsContext.Camera camera = GraphicsContext.getInstance().getCamera();
	
	/**
	 * When false, falling past the floor skips the confetti and the Fall event but still marks the
	 * brick Fallen.
	 */
	private boolean playsFallEffect = true;
	
	private Character character = Character.Normal;

	/**
	 * Only Preparing and Waiting bricks respond to trigger() and to the floor check.
	 */
	protected Status status = Status.Waiting;

	protected final BaseSprite sprite;

	/**
	 * Half the sprite diagonal, used by isOnScreen as the visibility radius.
	 */
	protected float radius;
	
	/**
	 * Seconds until another wave may spawn; it counts down on every update and may go negative.
	 */
	private float cooldown;

	/**
	 * Polygons set by setOutline after their points have been transformed in place; null for
	 * circle bodies.
	 */
	protected float[][] outline;
	
	protected boolean highlighted;
	
	/**
	 * Phase accumulator for pulse(), reset by setHighlighted.
	 */
	protected float pulseTime;
	
	/**
	 * Subscribes and registers before any body exists; subclasses must create the body afterwards.
	 */
	public Brick(float width, float height)
	{
		sprite = new BaseSprite(width, height);
		radius = MathUtil.hypot(width, height) * 0.5f;
		TouchController.getInstance().addBrick(this);
		subscribe(EventType.Collide);
		register();
		setPriority(Renderable.PRIORITY.LOW);
		setVisible(true);
	}
	
	public float distanceTo(float x, float y)
	{
		// Without an outline, only the distance from the center is returned.
		if (outline != null)
		{
			// Moves the point into the brick's unrotated frame by subtracting the center and
			// undoing the rotation, so it can be tested against the outline polygons.
			scratchPoint.x = x - getPositionX();
			scratchPoint.y = y - getPositionY();
			scratchPoint.rotate(-MathUtil.toRadians(angle));
			for (float[] points : outline)
			{
				if (MathUtil.isPointInPolygon(points, scratchPoint.x, scratchPoint.y))
				{
					// -1 marks a point inside the brick and cannot be mistaken for a real
					// distance.
					return -1;
				}
			}
		}
		
		return MathUtil.hypot(x - getPositionX(), y - getPositionY());
	}
	
	@Override
	protected void onRemoved()
	{
		TouchController.getInstance().removeBrick(this);
		super.onRemoved();
	}
	
	@Override
	public void update(float time)
	{
		// Syncs the sprite first; this call itself removes the brick once the body is gone.
		updateFromBody();
		switch (status)
		{
		case Preparing:
		case Waiting:
			// A preparing or waiting brick whose center Y exceeds the floor counts as fallen, but
			// only while the game is playing.
			if (getPositionY() > GameManager.getInstance().getFloorY() && GameManager.getInstance().isPlaying())
			{
				if (playsFallEffect)
				{
					Confetti confetti = EffectPool.getInstance().obtainConfetti();
					getVelocity(scratchPoint);
					// Confetti size is half the smaller side. Its speed is the negated vertical
					// velocity, boosted by 1.3 for the selected brick.
					confetti.spawn(getPositionX(), getPositionY(), Math.min(getHeight(), getWidth()) * 0.5f, 
							GameManager.getInstance().getSelectedBrick() == this ? -scratchPoint.y * 1.3f : -scratchPoint.y, 
							getDecorationAtlas());
					EventDispatcher.getInstance().dispatch(EventType.Fall);
				}
				status = Status.Fallen;
				onFallen();
			}
			break;
		case Triggered:
		case Fallen:
			// Triggered and fallen bricks are removed on the update after their status changes.
			remove();
			break;
		}
		
		cooldown -= time;
	}
	
	public void placeAt(float x, float y, float rotation, float[][] outline)
	{
		setPosition(x, y);
		setAngle(rotation);
		// Outline points are moved to (x, y) and turned by the negated angle in radians.
		setOutline(outline, x, y, MathUtil.toRadians(-getAngle()));
	}
	
	public void setCharacter(Character character)
	{
		this.character = character;
	}
	
	@Override
	public void onEvent(Event event)
	{
		switch (event.getType())
		{
		case Collide:
			final CollisionEvent collisionEvent = (CollisionEvent) event;
			final int sourceId = collisionEvent.getOtherId(getId());
			// Only height-marker contacts are handled here; all others are left unhandled.
			if (sourceId == HeightMarker.collisionId)
			{
				// The 0.8 s cooldown limits the waves, but onHit still runs on every marker
				// contact.
				if (cooldown <= 0)
				{
					AnimatedSprite wave = EffectPool.getInstance().obtainWave();
					wave.setPosition(
							PhysicsManager.toScreen(collisionEvent.getContact().getX()), 
							PhysicsManager.toScreen(collisionEvent.getContact().getY()));
					// Half the brick height, capped at unitSize.
					float size = Math.min(unitSize, getHeight() * 0.5f);
					wave.setWidth(size);
					wave.setHeight(size);
					wave.setLooping(false);
					cooldown = 0.8f;
				}
				onHit();
				event.setHandled(true);
			}
			break;
		}
	}
	
	public void setAtlas(Integer atlasKey)
	{
		sprite.setTextureKey(atlasKey);
	}

	@Override
	public void render(GL10 gl, float time)
	{
		if (isOnScreen())
		{
			if (highlighted)
			{
				float rotationLimit = 8;
				float pulse = pulse(time);
				float alphaFactor = 0.5f;
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				// pulse runs from 0 to 4, so alpha runs from 0.5 at pulse 0 to 1.5 at pulse 4. The
				// rotation below wobbles from angle minus 2 to angle plus 2 degrees.
				float alpha = (pulse + rotationLimit / 4) * alphaFactor / (rotationLimit / 4);
				gl.glColor4f(alpha, alpha, alpha, alpha);
				gl.glLoadIdentity();
				gl.glTranslatef(getPositionX(), getPositionY(), 0);
				gl.glRotatef(pulse + angle - rotationLimit / 4, 0, 0, 1);
				gl.glScalef(sprite.getWidth(), sprite.getHeight(), 1);
				sprite.drawTexturedShape();
			}
			else
			{
				sprite.renderWithBlend(gl, time);
			}
		}
	}	
	
	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
		// Restarts the wobble from phase zero.
		pulseTime = 0;
	}
	
	protected void setOutline(float[][] outline, float x, float y, float rotation)
	{
		createBody();
		for (float[] vertices : outline)
		{
			// Transforms the caller's arrays in place, and those same arrays become outline.
			LineStroker.translatePoints(vertices, vertices.length / 2, x, y);
			LineStroker.rotatePoints(vertices, vertices.length / 2, rotation);
			PhysicsManager.getInstance().addPolygon(getBody(), vertices, vertices.length / 2 - 1, getDensity(), 0.5f, 0.2f);
		}
		setCollisionFilter(1, 3, 1);
		this.outline = outline;
	}
	
	public boolean intersects(Rect rect)
	{
		// Only outline vertices are tested: each is rotated by the brick angle and moved to the
		// center. A rect lying inside the brick that covers no vertex returns false. outline must
		// be set.
		for (float[] points : outline)
		{
			int length = points.length / 2;
			float rotation = MathUtil.toRadians(getAngle());
			float x0 = getPositionX();
			float y0 = getPositionY();
			for (int i = 0; i < length; i++)
			{
				scratchPoint.x = points[2 * i];
				scratchPoint.y = points[2 * i + 1];
				scratchPoint.rotate(rotation);
				scratchPoint.translate(x0, y0);
				if (rect.contains(scratchPoint.x, scratchPoint.y))
					return true;
			}
		}
		return false;
	}
	
	protected BrickSparks spawnFragment()
	{
		BrickSparks fragment = EffectPool.getInstance().obtainSpark();
		// The spark spans the sprite bounds and is tagged with the character.
		fragment.spawn(sprite.getLeft(), sprite.getBottom(), sprite.getWidth(), sprite.getHeight(), character);
		fragment.setSparksVisible(true);
		return fragment;
	}
	
	protected void onReset()
	{
		
	}
	
	@Override
	public void setAngle(float angle)
	{
		super.setAngle(angle);
		// Keeps the sprite rotation matched to the entity.
		sprite.setRotation(angle);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// Keeps the sprite position matched to the entity.
		sprite.setPosition(x, y);
	}
	
	public void setPlaysFallEffect(boolean playsFallEffect)
	{
		this.playsFallEffect = playsFallEffect;
	}
	
	protected float pulse(float time)
	{
		float rotationLimit = 8;
		float rotationSpeed = 20;
		// pulseTime advances 20 per second and wraps into [0, 8); it is then folded into a
		// triangle wave 0→4→0 with a period of 0.4 s. For example, 0.25 s after a reset gives
		// pulseTime 5, which folds to 3.
		pulseTime += rotationSpeed * time;
		while (pulseTime >= rotationLimit)
		{
			pulseTime -= rotationLimit;
		}
		
		float pulse = pulseTime;
		if (pulseTime > rotationLimit * 0.5f)
			pulse = rotationLimit - pulseTime;
		
		return pulse;
	}
	
	@Override
	public void updateFromBody()
	{
		super.updateFromBody();
		// Once trigger() has destroyed the body, the brick is removed here.
		if (hasBody())
		{
			sprite.setPositionAndRotation(getPositionX(), getPositionY(), getAngle());
		}
		else
		{
			remove();
		}
	}
	
	protected void onTriggered()
	{
		
	}
	
	protected void createCircleBody(float radius)
	{
		createBody();
		PhysicsManager.getInstance().addCircle(getBody(), radius, getDensity(), 0.5f, 0.2f);
		setCollisionFilter(1, 3, 1);
	}
	
	protected boolean isOnScreen()
	{
		// Preparing, triggered and fallen bricks are never drawn, whatever the camera sees.
		return status.equals(Status.Waiting) && camera.isVisible(position.x, position.y, radius);
	}
	
	protected Integer getDecorationAtlas()
	{
		return R.array.altas2_junk;
	}
	
	public void trigger()
	{
		// Untriggerable bricks change nothing and dispatch no event.
		if (!isTriggerable())
			return;
		
		// A preparing brick just becomes Waiting and keeps its body. A waiting brick loses its
		// body and shatters. Any other status returns without dispatching.
		if (status.equals(Status.Preparing))
		{
			status = Status.Waiting;
			onReset();
		}
		else if (status.equals(Status.Waiting))
		{
			destroyBody();
			spawnFragment();
			status = Status.Triggered;
			onTriggered();
		}
		else
			return;

		// Sent for both the Preparing and the Waiting transition.
		EventDispatcher.getInstance().dispatch(new BrickTriggeredEvent(this));
	}
	
	protected void onFallen()
	{
		
	}
	
	protected void onHit()
	{
		
	}
	
	public boolean isTriggerable()
	{
		return !character.equals(Character.Untriggerable);
	}
	
	public Character getCharacter()
	{
		return character;
	}
	
	public float getX()
	{
		// Left and bottom sprite edges, not the center that getPositionX/Y give.
		return sprite.getLeft();
	}
	
	public float getY()
	{
		return sprite.getBottom();
	}
	
	public float getTop()
	{
		return sprite.getTop();
	}
	
	public float getWidth()
	{
		return sprite.getWidth();
	}
	
	public float getHeight()
	{
		return sprite.getHeight();
	}
	
	protected float getDensity()
	{
		// Density hook used when fixtures are added. placeAt calls it during construction, so
		// overrides cannot rely on subclass fields.
		return 1;
	}
	
	public boolean isWaiting()
	{
		return status.equals(Status.Waiting);
	}
}
