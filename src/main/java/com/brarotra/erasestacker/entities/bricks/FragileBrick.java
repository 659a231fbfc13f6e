/*
 * Fragile brick that is triggered by any contact with the selected brick, or by a contact whose
 * impulse, divided by a body's g(), exceeds a threshold scaled to the screen height.
 */
package com.brarotra.erasestacker.entities.bricks;

import com.box2d.a;
import com.brarotra.erasestacker.entities.HeightMarker;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.actors.PhysicsEntity;
import com.brarotra.framework.entity.ManagedItem;
import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.GraphicsContext;

class FragileBrick extends CharacterBrick
{
	/**
	 * On an 800-pixel screen the threshold is 6.4.
	 */
	private final static float impactThreshold = GraphicsContext.getScreenHeight() * 0.008f;

	public FragileBrick(float x, float y, float width, float height, int orientation, float[][] outline)
	{
		super(x, y, width, height, orientation, outline);
		getBody().c(true);
		setCharacter(Character.Fragile);
		setAtlas(textureFor(getCharacter()));
	}
	
	@Override
	public void onEvent(Event event)
	{
		switch (event.getType())
		{
		case Collide:
			final CollisionEvent collisionEvent = (CollisionEvent) event;
			final int id = collisionEvent.getOtherId(getId());
			if (id != -100)
			{
				ManagedItem collidingObj = ObjectManager.getInstance().getById(id);
				// Checked first, so contact with the selected brick triggers at any strength.
				if (collidingObj == GameManager.getInstance().getSelectedBrick())
				{
					trigger();
				}
				else if (collidingObj instanceof PhysicsEntity)
				{
					// Other entities use their own body for the ratio; entities without a body are
					// ignored.
					final a body = ((PhysicsEntity) collidingObj).getBody();
					if (body != null)
					{
						final float weight = collisionEvent.getContact().getImpulse() / body.g();
						if (weight > impactThreshold)
							trigger();
					}
				}
				else if (id == HeightMarker.collisionId && getBody() != null 
						&& collisionEvent.getContact().getImpulse() / getBody().g() > impactThreshold)
					trigger();
				// onEvent is overridden without calling super, so marker contacts spawn no wave
				// and do not call onHit.
				event.setHandled(true);
			}
			break;
		}
	}
}
