/*
 * startListening and stopListening delegate to the inherited register and deactivate.
 */
package com.brarotra.framework.scene;

/**
 * A Renderable that hears its event types while it listens.
 */
public abstract class EventRenderable extends Renderable
{
    public void startListening()
    {
        register();
    }

    public void stopListening()
    {
        deactivate();
    }
}
