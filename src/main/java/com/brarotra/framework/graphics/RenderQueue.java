/*
 * Keeps Renderable objects in one list per priority and draws the lists from LOWEST to HIGHEST, in
 * the order added within each list. add and remove only queue requests. These are applied at the
 * start of the next render, so the lists never change during the draw loop.
 */
package com.brarotra.framework.graphics;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

final class RenderQueue
{
	private LinkedList toAdd = new LinkedList();
	private LinkedList toRemove = new LinkedList();
	@SuppressWarnings("unchecked")
    private ArrayList[] buckets = new ArrayList[Renderable.PRIORITY.values().length];
	
	public RenderQueue()
	{
	    for (int i = 0; i < buckets.length; ++i)
	        buckets[i] = new ArrayList();
	}
	
	private void flushPending()
	{
        // Adds are applied before removes. add and remove keep an object out of both queues at
        // once.
        if (!toAdd.isEmpty())
        {
            Renderable r = (Renderable) toAdd.poll();
            while (r != null)
            {
                // Skips an object that is already drawn, so adding it twice never draws it twice.
                if (!contains(r))
                    buckets[r.getPriority().ordinal()].add(r);
                
                r = (Renderable) toAdd.poll();
            }
        }
        
        if (!toRemove.isEmpty())
        {
            Renderable r = (Renderable) toRemove.poll();
            while (r != null)
            {
                // Looks in the list for the object's priority at removal time, so an object whose
                // priority changed since it was added is not found.
                buckets[r.getPriority().ordinal()].remove(r);
                r = (Renderable) toRemove.poll();
            }
        }
	}
	
	public void add(Renderable r)
	{   
		if (r != null) 
		{
			if (!toAdd.contains(r)) 
				toAdd.add(r);
			
			if (toRemove.contains(r))
			    toRemove.remove(r);
		}
	}
	
	public void render(GL10 gl, float elapsedSeconds)
	{
	    flushPending();
	    for (int i = 0; i < buckets.length; ++i)
	    {
	        ArrayList objectsToRender = buckets[i];
	        for (int j = 0; j < objectsToRender.size(); ++j)
                ((Renderable) objectsToRender.get(j)).render(gl, elapsedSeconds);
	    }
	}

	public void remove(Renderable r)
	{
		if (r != null) 
		{
			if (!toRemove.contains(r)) 
				toRemove.add(r);
			
			if (toAdd.contains(r))
			    toAdd.remove(r);
		}
	}
	
	/**
	 * Sees only applied lists, not pending adds or removes. r must be non-null.
	 */
	public boolean contains(Renderable r)
	{
	    return buckets[r.getPriority().ordinal()].contains(r);
	}
}
