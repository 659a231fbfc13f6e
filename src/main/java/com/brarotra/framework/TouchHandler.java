/*
 * Filters raw points into a press, drag, release sequence for subclasses. Two gates block input:
 * an inactive handler and a paused one. setFrozen only stops update through tick. The touching
 * flag links the calls, so a drag or an up with no down before it is dropped. reset clears the
 * flag, which ends a gesture in progress without an onTouchUp.
 */
package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.graphics.Renderable;

/**
 * A Manipulator that turns touch points into down, drag and up calls. A drag counts only after a
 * down seen since the last reset; a paused handler takes no input.
 */
public abstract class TouchHandler implements Manipulator, Renderable
{
    private Renderable.PRIORITY priority = Renderable.PRIORITY.MIDDLE;
    private boolean active;
    private boolean frozen;
    private boolean paused;
    /**
     * True between a down and its up. reset clears it.
     */
    private boolean touching;

    protected abstract void update(float elapsedSeconds);

    protected abstract void onTouchDown(int x, int y);

    protected abstract void onTouchDrag(int x, int y);

    protected abstract void onTouchUp(int x, int y);

    @Override
    public void setActive(boolean active)
    {
        this.active = active;
    }

    @Override
    public void setFrozen(boolean frozen)
    {
        this.frozen = frozen;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void setPriority(Renderable.PRIORITY priority)
    {
        this.priority = priority;
    }

    @Override
    public PRIORITY getPriority()
    {
        return priority;
    }

    @Override
    public void tick(float elapsedSeconds)
    {
        if (!frozen)
            update(elapsedSeconds);
    }

    public void reset()
    {
        touching = false;
    }

    @Override
    public void onPoint(int pointX, int pointY, int action)
    {
        if (!active || paused)
            return;
        if (action == MotionEvent.ACTION_DOWN)
        {
            touching = true;
            onTouchDown(pointX, pointY);
        }
        else if (action == MotionEvent.ACTION_MOVE && touching)
            onTouchDrag(pointX, pointY);
        else if (action == MotionEvent.ACTION_UP && touching)
        {
            // Cleared before the callback, so code inside onTouchUp already sees a finished
            // gesture.
            touching = false;
            onTouchUp(pointX, pointY);
        }
    }
}
