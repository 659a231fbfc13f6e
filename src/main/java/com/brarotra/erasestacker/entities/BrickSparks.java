/*
 * Runs a pool of ten physics-driven spark sprites that burst out of a brick's rectangle, each
 * textured at random from the set matching the brick's character. spawn activates the group and
 * starts listening for Collide events. update advances every spark and keeps the group active only
 * while at least one spark is alive. draw renders the live sparks. When a spark touches the body
 * carrying HeightMarker.collisionId, onEvent marks it hit and starts a non-looping wave from
 * EffectPool at the contact point, and that spark then expires 0.2 s later.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.entity.PhysicsSprite;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.AnimatedSprite;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scene.EventRenderable;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BrickSparks extends EventRenderable
{
	/**
	 * Smallest spark diameter, 3% of the screen height, read once when the class loads.
	 */
	private static final float sparkSize = GraphicsContext.getScreenHeight() * 0.03f;
	
	/**
	 * Each character has four texture keys, and pickTexture indexes one of them at random.
	 */
	private static final Integer[] normalTextures = new Integer[] { R.array.altas1_normal_p1,
		R.array.altas1_normal_p2, R.array.altas1_normal_p3, R.array.altas1_normal_p4 };
	
	private static final Integer[] fragileTextures = new Integer[] { R.array.altas1_fragile_p1,
		R.array.altas1_fragile_p2, R.array.altas1_fragile_p3, R.array.altas1_fragile_p4 };
	
	private static final Integer[] bouncyTextures = new Integer[] { R.array.altas1_bouncy_p1,
		R.array.altas1_bouncy_p2, R.array.altas1_bouncy_p3, R.array.altas1_bouncy_p4 };
	
	private static final Integer[] colorTextures = new Integer[] { R.array.altas1_color_p1,
		R.array.altas1_color_p2, R.array.altas1_color_p3, R.array.altas1_color_p4 };
	
	private static final Integer[] zoominTextures = new Integer[] { R.array.altas1_zoomin_p1,
		R.array.altas1_zoomin_p2, R.array.altas1_zoomin_p3, R.array.altas1_zoomin_p4 };
	
	private static final Integer[] starTextures = new Integer[] { R.array.altas1_star_p1,
		R.array.altas1_star_p2, R.array.altas1_star_p3, R.array.altas1_star_p4 };
	
	private static final Integer[] pairTextures = new Integer[] { R.array.altas1_pair_p1,
		R.array.altas1_pair_p2, R.array.altas1_pair_p3, R.array.altas1_pair_p4 };
	
	private static final Integer[] bombTextures = new Integer[] { R.array.altas1_bomb_p1,
		R.array.altas1_bomb_p2, R.array.altas1_bomb_p3, R.array.altas1_bomb_p4 };
	
	private static final Integer[] balloonTextures = new Integer[] { R.array.altas1_balloon_p1,
		R.array.altas1_balloon_p2, R.array.altas1_balloon_p3, R.array.altas1_balloon_p4 };
	
	private static final Integer[] levelTextures = new Integer[] { R.array.altas1_level_p1,
		R.array.altas1_level_p2, R.array.altas1_level_p3, R.array.altas1_level_p4 };
	
	/**
	 * True while any spark is still alive. update recomputes it every frame, and draw skips all
	 * work when it is false.
	 */
	private boolean active;
	
	/**
	 * One pooled spark. age only accumulates after hit is set, so it measures time since touching
	 * the marker.
	 */
	private static class Spark
	{
		public PhysicsSprite sprite;
		public boolean hit; 
		public float age;
		
		/**
		 * Each sprite gets its own id from ObjectManager, so collides can tell which body a
		 * CollisionEvent refers to.
		 */
		public Spark()
		{
			sprite = new PhysicsSprite(1, 1);
			sprite.initialize();
			sprite.setId(ObjectManager.getInstance().allocateId());
			sprite.finishSetup();
		}
		
		/**
		 * Returns whether the spark is still alive after this step. An inactive spark is neither
		 * updated nor revived here.
		 */
		public boolean advance(float timeSinceLastFrame)
		{
			if (sprite.isActive())
			{
				sprite.update(timeSinceLastFrame);
				// A spark that hit the marker lives a short while; the others end once past the camera's top.
				if (hit)
				{
					age += timeSinceLastFrame;
					if (age > 0.2f)
						sprite.setActive(false);
				}
				else if (sprite.getCenterY() - sprite.getHeight() > GraphicsContext.getInstance().getCamera().getTop())
				{
					sprite.setActive(false);
				}
			}
			
			return sprite.isActive();
		}
		
		/**
		 * True only for a live spark whose collision partner carries the shared HeightMarker id.
		 */
		public boolean collides(CollisionEvent collision)
		{
			return sprite.isActive() && collision.getOtherId(sprite.getId()) == HeightMarker.collisionId;
		}
	}
	
	/**
	 * Holds ten Spark objects made in the constructor, which every spawn reuses rather than
	 * allocates.
	 */
	private ArrayList sparks = new ArrayList();
	
	public BrickSparks()
	{
		for (int i = 0; i < 10; ++i)
		{
			sparks.add(new Spark());
		}
	}

	/**
	 * Each listed character draws one of its four keys at random. Any other value falls to the
	 * star gear key.
	 */
	private Integer pickTexture(Brick.Character character)
	{
		Integer key;
		switch (character)
		{
		case Bomb:
			key = bombTextures[MathUtil.randomIntUpTo(bombTextures.length)];
			break;
			
		case Balloon:
			key = balloonTextures[MathUtil.randomIntUpTo(balloonTextures.length)];
			break;
			
		case Bouncy:
			key = bouncyTextures[MathUtil.randomIntUpTo(bouncyTextures.length)];
			break;
			
		case Color:
			key = colorTextures[MathUtil.randomIntUpTo(colorTextures.length)];
			break;
			
		case Fragile:
			key = fragileTextures[MathUtil.randomIntUpTo(fragileTextures.length)];
			break;
			
		case Level:
			key = levelTextures[MathUtil.randomIntUpTo(levelTextures.length)];
			break;
			
		case Normal:
			key = normalTextures[MathUtil.randomIntUpTo(normalTextures.length)];
			break;
			
		case Pair:
			key = pairTextures[MathUtil.randomIntUpTo(pairTextures.length)];
			break;
			
		case Star:
			key = starTextures[MathUtil.randomIntUpTo(starTextures.length)];
			break;
			
		case Zoomin:
			key = zoominTextures[MathUtil.randomIntUpTo(zoominTextures.length)];
			break;
			
		default:
			key = R.array.altas1_star_gear;
			break;
		}
		
		return key;
	}
	
	/**
	 * Clears active, then sets it again if any spark advances as alive. The group therefore goes
	 * inactive on the frame its last spark dies, which is what EffectPool.update checks before
	 * recycling it.
	 */
	public void update(float timeSinceLastFrame)
	{
		if (active)
		{
			active = false;
			for (int i = 0; i < sparks.size(); ++i)
			{
				if (((Spark) sparks.get(i)).advance(timeSinceLastFrame))
					active = true;
			}
		}
	}
	
	/**
	 * Relaunches all ten sparks from the rectangle (x, y, width, height). Each body's circle is
	 * rebuilt because the spark's size changes on every spawn.
	 */
	public void spawn(float x, float y, float width, float height, Brick.Character character)
	{
		setActive(true);
		for (int i = 0; i < sparks.size(); ++i)
		{
			Spark spark = (Spark) sparks.get(i);
			PhysicsSprite sprite = spark.sprite;
			sprite.setFrame(pickTexture(character));
			// Upper bound is 18% of the brick width, but never below sparkSize, so the range is
			// never inverted. For example, width 100 gives an upper bound of 18; if sparkSize is
			// 24, the size is fixed at 24.
			float size = MathUtil.randomFloat(sparkSize, Math.max(sparkSize, width * 0.18f));
			sprite.setSize(size);
			// Removing the old circle first stops shapes from earlier spawns piling up on the
			// reused body.
			sprite.getBody().clearShapes();
			PhysicsManager.getInstance().addCircle(sprite.getBody(), size * 0.5f, 0.1f, 0.3f, 0.5f);
			
			sprite.setCollisionFilter(4, 1, 2);
			
			// Both factors lie in 0.2 to 0.8. They place the spark within the inner 60% of the
			// brick and also drive its spin and velocity below.
			float deltaX = MathUtil.randomFloat(0.2f, 0.8f);
			float deltaY = MathUtil.randomFloat(0.2f, 0.8f);
			
			// deltaX + deltaY - 1 lies in -0.6 to 0.6, giving a spin of up to 0.6 turns either
			// way.
			sprite.setSpin((deltaX + deltaY - 1) * (float) (2 * Math.PI));
			sprite.setPosition(deltaX * width + x, deltaY * height + y);
			// Horizontal speed points away from the brick's centre: deltaX 0.8 gives 0.9 × width.
			// deltaY - 0.8 lies in -0.6 to 0, so vertical speed runs from -1.8 × height up to 0
			// and never has the other sign.
			sprite.setVelocity((deltaX - 0.5f) * width * 3, (deltaY - 0.8f) * height * 3);
			
			// Clearing these stops a reused spark from expiring at once because of an earlier hit.
			spark.hit = false;
			spark.age = 0;
		}
	}
	
	@Override
	public void onEvent(Event event)
	{
		switch (event.getType())
		{
			// At most one spark is matched per event: the loop breaks after the first hit and
			// marks the event handled.
			case Collide:
				CollisionEvent collision = (CollisionEvent) event;
				for (int i = 0; i < sparks.size(); ++i)
				{
					Spark spark = (Spark) sparks.get(i);
					if (spark.collides(collision))
					{
						spark.hit = true;
						// The wave takes the spark's size and stops looping, so EffectPool.update
						// recycles it once it finishes.
						AnimatedSprite sprite = EffectPool.getInstance().obtainWave();					
						sprite.setPosition(PhysicsManager.toScreen(collision.getContact().getX()),
								PhysicsManager.toScreen(collision.getContact().getY()));
						sprite.setWidth(spark.sprite.getWidth());
						sprite.setHeight(spark.sprite.getHeight());
						sprite.setLooping(false);
						
						event.setHandled(true);
						break;
					}
				}
				
				break;
		}
	}
	
	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		if (!active)
			return;
		for (int i = 0; i < sparks.size(); ++i)
		{
			Spark spark = (Spark) sparks.get(i);
			if (spark.sprite.isActive())
				spark.sprite.draw(gl, timeSinceLastFrame);
		}
	}
	
	/**
	 * Sets sprite activity, Collide listening and renderability together with the flag, so these
	 * do not drift apart.
	 */
	public void setActive(boolean active)
	{
		for (int i = 0; i < sparks.size(); ++i)
		{
			((Spark) sparks.get(i)).sprite.setActive(active);
		}
		
		if (active)
		{
			addEventType(EventType.Collide);
			startListening();
		}
		else
		{
			stopListening();
		}
		
		setRenderable(active);
		
		this.active = active;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Only changes visibility. Hidden sparks keep moving and can still collide.
	 */
	public void setSparksVisible(boolean visible)
	{
		for (int i = 0; i < sparks.size(); ++i)
		{
			((Spark) sparks.get(i)).sprite.setVisible(visible);
		}
	}
}
