/*
 * A singleton pool of BrickSparks, Confetti and wave AnimatedSprite objects, each kept in an
 * active list and an idle list. The obtain methods move an object from idle to active, creating
 * one when idle is empty. update advances active objects and recycles those that became inactive
 * or finished. The recycle methods deactivate an object and return it to idle. The constructor
 * creates ten of each and releases them at once, so the first ten requests of each kind reuse
 * those objects. draw renders only the waves.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.framework.graphics.sprite.AnimatedSprite;
import com.brarotra.framework.scene.Renderable;
import com.brarotra.supertumble.R;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class EffectPool extends Renderable
{	
	/**
	 * Created eagerly when the class loads, which also builds the initial pools.
	 */
	private static EffectPool instance = new EffectPool();
	
	private LinkedList waves;
	private LinkedList activeSparks;
	private LinkedList activeConfetti;
	
	private LinkedList idleWaves;
	private LinkedList idleSparks;
	private LinkedList idleConfetti;
	
	private EffectPool()
	{
		waves = new LinkedList();
		activeSparks = new LinkedList();
		activeConfetti = new LinkedList();
		
		idleWaves = new LinkedList();
		idleSparks = new LinkedList();
		idleConfetti = new LinkedList();
		
		fillPools();
		setRenderable(true);
	}
	
	public static EffectPool getInstance()
	{
		return instance;
	}
	
	public void update(float timeSinceLastFrame)
	{
		// The index only advances when an item is kept, because recycleSpark removes the item at i
		// and shifts the next one into that slot.
		for (int i = 0; i < activeSparks.size(); )
		{
			BrickSparks sparks = (BrickSparks) activeSparks.get(i);
			sparks.update(timeSinceLastFrame);
			
			if (!sparks.isActive())
			{
				recycleSpark(sparks);
			}
			else
			{
				++i;
			}
		}
		
		for (int i = 0; i < activeConfetti.size(); )
		{
			Confetti confetti = (Confetti) activeConfetti.get(i);
			confetti.update(timeSinceLastFrame);
			
			if (!confetti.isActive())
			{
				recycleConfetti(confetti);
			}
			else
			{
				++i;
			}
		}
		
		// A finished wave is recycled without being updated again. Unfinished ones are stepped and
		// kept.
		for (int i = 0; i < waves.size();)
		{
			AnimatedSprite sprite = (AnimatedSprite) waves.get(i);
			if (!sprite.isFinished())
			{
				sprite.update(timeSinceLastFrame);
				++i;
			}
			else
			{
				recycleWave(sprite);
			}
		}
	}
	
	public void recycleSpark(BrickSparks sparks)
	{
		activeSparks.remove(sparks);
		
		sparks.setActive(false);
		// The contains check keeps a double recycle from putting the same object into the idle
		// list twice.
		if (!idleSparks.contains(sparks))
			idleSparks.add(sparks);
	}
	
	public void recycleConfetti(Confetti confetti)
	{
		activeConfetti.remove(confetti);
		
		confetti.setActive(false);
		if (!idleConfetti.contains(confetti))
			idleConfetti.add(confetti);
	}
	
	public void recycleWave(AnimatedSprite sprite)
	{
		waves.remove(sprite);
		
		// Restores looping on a reused wave, since onEvent turns it off before use.
		sprite.setLooping(true);
		if (!idleWaves.contains(sprite))
			idleWaves.add(sprite);
	}
	
	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		for (Object wave : waves)
		{
			((AnimatedSprite) wave).renderWithBlend(gl, timeSinceLastFrame);
		}
	}
	
	/**
	 * The idle lists start empty, so each of the ten rounds creates a new object of each kind.
	 * releaseAll then moves them all to idle.
	 */
	public void fillPools()
	{
		for (int i = 0; i < 10; ++i)
		{
			obtainSpark();
			obtainConfetti();
			obtainWave();
		}
		
		releaseAll();
	}
	
	public BrickSparks obtainSpark()
	{
		if (idleSparks.isEmpty())
		{
			idleSparks.add(new BrickSparks());
		}
		
		// Takes from the head of the idle list; recycled objects join its tail.
		BrickSparks sparks = (BrickSparks) idleSparks.poll();
		activeSparks.add(sparks);
		
		return sparks;
	}
	
	public Confetti obtainConfetti()
	{
		if (idleConfetti.isEmpty())
		{
			idleConfetti.add(new Confetti());
		}
		
		Confetti confetti = (Confetti) idleConfetti.poll();
		activeConfetti.add(confetti);
		
		return confetti;
	}
	
	public AnimatedSprite obtainWave()
	{
		if (idleWaves.isEmpty())
		{
			AnimatedSprite wave = new AnimatedSprite(1, 1);
			wave.setTextureKey(R.array.altas2_wave);
			idleWaves.add(wave);
		}
		
		AnimatedSprite sprite = (AnimatedSprite) idleWaves.poll();
		waves.add(sprite);
		
		return sprite;
	}
	
	/**
	 * Each loop recycles the head of its list, which removes it, so each loop ends once the list
	 * is empty.
	 */
	public void releaseAll()
	{
		while (!activeSparks.isEmpty())
			recycleSpark((BrickSparks) activeSparks.peek());
		
		while (!activeConfetti.isEmpty())
			recycleConfetti((Confetti) activeConfetti.peek());
		
		while (!waves.isEmpty())
			recycleWave((AnimatedSprite) waves.peek());
	}
}
