/*
 * An Entity whose renderable switch is stored as the inherited visibility, so setRenderable and
 * setVisible set the same state.
 */
package com.brarotra.framework.scene;

import com.brarotra.framework.core.Entity;

/**
 * Something drawn by the render queue while it is renderable; its owner updates it.
 */
public abstract class Renderable extends Entity
{
    public void setRenderable(boolean renderable)
    {
        setVisible(renderable);
    }
}
