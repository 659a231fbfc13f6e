/*
 * Color brick that never reports a touch distance and instead triggers itself and any other color
 * brick it collides with.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.brarotra.framework.entity.ManagedItem;
import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.Event;

class ColorBrick extends CharacterBrick
{

	public ColorBrick(float x, float y, float width, float height, int orientation, float[][] outline)
	{
		super(x, y, width, height, orientation, outline);
		getBody().c(true);
		setCharacter(Character.Color);
		setAtlas(textureFor(getCharacter()));
	}
	
	@Override
	public float distanceTo(float x, float y)
	{
		// The largest float, never -1, so this brick never counts as containing a point.
		return Float.MAX_VALUE;
	}
	
	@Override
	public void onEvent(Event event)
	{
		switch (event.getType())
		{
		case Collide:
			final CollisionEvent collisionEvent = (CollisionEvent) event;
			int id = collisionEvent.getOtherId(getId());
			// Contacts with id -100 are ignored. Contacts with non-color objects are also left
			// unhandled.
			if (id != -100)
			{
				ManagedItem collidingObj = ObjectManager.getInstance().getById(id);
				if (collidingObj instanceof ColorBrick)
				{
					((ColorBrick) collidingObj).trigger();
					trigger();
					event.setHandled(true);
				}
			}
			break;
		}
	}
}
