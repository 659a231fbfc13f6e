/*
 * Couples two flags. active also enables or disables the body, and shown is checked by draw before
 * drawing. setVisible is overridden to set only shown, so the sprite is never put on the shared
 * render list and must be drawn by whoever holds it.
 */
package com.brarotra.framework.entity;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite with a body, pooled by its owner, which updates and draws it. It waits out of the
 * simulation until its owner activates it.
 */
public class PhysicsSprite extends Sprite
{
    private boolean active;
    private boolean shown = true;

    public PhysicsSprite(float width, float height)
    {
        super(width, height);
    }

    public void initialize()
    {
        createBody();
    }

    /**
     * Called once the id is set: the sprite waits inactive for its first spawn.
     */
    public void finishSetup()
    {
        setActive(false);
    }

    @Override
    public void setActive(boolean active)
    {
        this.active = active;
        // setEnabled also works before there is a body: the state is stored and then applied when
        // createBody makes the body.
        setEnabled(active);
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * Its owner draws it, so visibility only decides whether draw shows it.
     */
    @Override
    public void setVisible(boolean visible)
    {
        shown = visible;
    }

    @Override
    public void draw(GL10 gl, float elapsedSeconds)
    {
        if (shown)
            super.draw(gl, elapsedSeconds);
    }
}
