/*
 * Base for screen-space layers. The visibility switch adds the overlay to, or removes it from,
 * GraphicsContext's render list, and render forwards to the subclass's draw. Pausing blocks only
 * update and taps, so a paused overlay stays drawn while visible.
 */
package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.input.TouchManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * A screen-space layer drawn over the scene while visible. It takes touches as taps and ticks
 * with the game, neither while paused.
 */
public abstract class Overlay implements Renderable, TouchManager.PointListener
{
    /**
     * Defaults to HIGH, unlike entities, which default to MIDDLE. Set it before making the overlay
     * visible, because the render list takes the overlay only when it is added.
     */
    private Renderable.PRIORITY priority = Renderable.PRIORITY.HIGH;
    private boolean visible;
    private boolean paused;

    protected abstract void update(float elapsedSeconds);

    protected abstract void handleTap(int x, int y);

    public abstract void draw(GL10 gl, float elapsedSeconds);

    public void setPriority(Renderable.PRIORITY priority)
    {
        this.priority = priority;
    }

    @Override
    public PRIORITY getPriority()
    {
        return priority;
    }

    public void setVisible(boolean visible)
    {
        // Repeated calls with the same value return early, so the overlay is never added to the
        // render list twice or removed when it was never added.
        if (this.visible == visible)
            return;
        this.visible = visible;
        if (visible)
            GraphicsContext.getInstance().addRenderable(this);
        else
            GraphicsContext.getInstance().removeRenderable(this);
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void tick(float elapsedSeconds)
    {
        if (!paused)
            update(elapsedSeconds);
    }

    @Override
    public void onPoint(int pointX, int pointY, int action)
    {
        // Only the down action counts as a tap, so a press registers at once. Moves and ups are
        // ignored.
        if (!paused && action == MotionEvent.ACTION_DOWN)
            handleTap(pointX, pointY);
    }

    @Override
    public void render(GL10 gl, float elapsedSeconds)
    {
        draw(gl, elapsedSeconds);
    }
}
