/*
 * Pairs a brick with an action: the constructor adds the brick to the overlay, turns off its fall
 * effect and slows its animator. Screens then disable, highlight, detach or dispose it.
 * detachBrick matches by identity and nulls the reference, so guarded calls skip that brick
 * afterwards.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.framework.util.Action;

public class MenuButton
{
    private Brick brick;
    private Action action;

    public MenuButton(Brick button, Action action)
    {
        brick = button;
        brick.setPlaysFallEffect(false);
        OverlayManager.getInstance().addItem(button);
        this.action = action;
        brick.getAnimator().setSpeed(0.3f);
    }

    public void highlight()
    {
        if (brick != null)
        {
            brick.getAnimator().play(0, 0, 1);
        }
    }

    public boolean detachBrick(Brick otherBrick)
    {
        if (brick == otherBrick)
        {
            brick = null;
            return true;
        }

        return false;
    }

    public void disable()
    {
        if (brick != null)
        {
            brick.setCharacter(Brick.Character.Untriggerable);
        }
    }

    public void fire()
    {
        action.run();
    }

    public void dispose()
    {
        OverlayManager.getInstance().removeItem(brick);
        // Expects the brick still attached, since release is called on it directly.
        brick.release();
        brick = null;
        action = null;
    }
}
