/*
 * A particle effect with a moving head particle and a fixed set of trailing particles, all drawn
 * with one sprite's texture. emit places the head and colours every particle from one palette row.
 * update moves the head and relaunches any dead particle from the head's current position with a
 * fraction of its velocity, so the trail follows the head. The head itself is never drawn. getX
 * and getY report its position.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.particle.Particle;
import com.brarotra.framework.graphics.sprite.Sprite;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.scene.GameEntity;

import javax.microedition.khronos.opengles.GL10;

public class Fireworks extends GameEntity
{
	/**
	 * Eleven RGB rows scaled to 0..1, so emit's index must be 0 to 10.
	 */
	private static float[][] PALETTE = new float[][]	{{251.0f / 255, 240.0f / 255, 186.0f / 255},
														{ 255.0f / 255, 249.0f / 255, 188.0f / 255},
														{ 151.0f / 255, 255.0f / 255, 88.0f / 255},
														{ 255.0f / 255, 58.0f / 255, 54.0f / 255},
														{ 255.0f / 255, 181.0f / 255, 228.0f / 255},
														{ 161.0f / 255, 255.0f / 255, 68.0f / 255},
														{ 248.0f / 255, 128.0f / 255, 255.0f / 255},
														{ 173.0f / 255, 253.0f / 255, 254.0f / 255},
														{ 255.0f / 255, 223.0f / 255, 188.0f / 255},
														{ 188.0f / 255, 255.0f / 255, 205.0f / 255},
														{ 246.0f / 255, 255.0f / 255, 188.0f / 255}, };
	
	
	private final Sprite sprite;
	private final Particle head;
	private final Particle[] particles;
	
	public Fireworks(Sprite sprite, int count)
	{
		this.sprite = sprite;
		
		head = new Particle();
		particles = new Particle[count];
		for (int i = 0; i < count; ++i)
		{
			particles[i] = new Particle();
		}
		
		setAlive(true);
	}
	
	/**
	 * Each axis scales velocity independently by 0.1 to 0.5, and size becomes 0.5 to 1.0 of
	 * maxSize. For example, a head velocity of (10, 20) yields 1 to 5 and 2 to 10. Alpha is then
	 * overridden to 0.5 to 0.9.
	 */
	private void initParticle(float posX, float posY, float velocityX, float velocityY, float maxSize, Particle particle)
	{
		configure(particle, posX, posY, velocityX * MathUtil.randomFloat(0.1f, 0.5f), velocityY * MathUtil.randomFloat(0.1f, 0.5f), MathUtil.randomFloat(0.5f, 1.0f) * maxSize);
		particle.alpha = MathUtil.randomFloat(0.5f, 0.9f);
	}
	
	/**
	 * Resets all motion state, with zero acceleration, full alpha and a fade speed of 1.
	 */
	private void configure(Particle particle, float posX, float posY, float velocityX, float velocityY, float size)
	{
		particle.alpha = 1.0f;
		particle.alive = true;
		particle.fadeSpeed = 1.0f;
		
		particle.x = posX;
		particle.y = posY;
		particle.velocityX = velocityX;
		particle.velocityY = velocityY;
		particle.accelerationX = 0.0f;
		particle.accelerationY = 0.0f;
		particle.size = size;
	}
	
	@Override
	public void update(float timeSinceLastFrame)
	{
		head.update(timeSinceLastFrame);
		
		// Dead particles are re-emitted from the head
		for (Particle particle : particles)
		{
			particle.update(timeSinceLastFrame);
			if (!particle.alive)
			{
				// Only dead particles are relaunched, so live ones keep their own paths.
				initParticle(head.x, head.y, head.velocityX, head.velocityY, head.size, particle);
			}
		}
	}
	
	public void setHeadVelocity(float velocityX, float velocityY)
	{
		head.velocityX = velocityX;
		head.velocityY = velocityY;
	}
	
	public void emit(float posX, float posY, float velocityX, float velocityY, float size, int index)
	{
		configure(head, posX, posY, velocityX, velocityY, size);
		head.alpha = Float.MAX_VALUE;
		for (Particle particle : particles)
		{
			particle.red = PALETTE[index][0];
			particle.green = PALETTE[index][1];
			particle.blue = PALETTE[index][2];
			particle.size = size;
			initParticle(posX, posY, velocityX, velocityY, size, particle);
		}
	}
	
	@Override
	public void onEvent(Event event)
	{
	}
	
	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		// The blend function is set on every draw, and the texture is bound once for all
		// particles.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		sprite.bindTexture();
		for (Particle particle : particles)
		{
			particle.draw(gl, sprite);
		}
	}
	
	@Override
	public float getX()
	{
		return head.x;
	}
	
	@Override
	public float getY()
	{
		return head.y;
	}
}
