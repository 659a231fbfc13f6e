/*
 * A contract for input handlers that take points from TouchManager. Active and frozen are separate
 * switches, so a handler can keep ticking while it ignores touches, or the reverse.
 */
package com.brarotra.framework;

import com.brarotra.framework.input.TouchManager;

/**
 * The view's current input handler: it receives the touch points while active and gets a
 * per-frame update, tick, while not frozen.
 */
public interface Manipulator extends TouchManager.PointListener
{
    void setActive(boolean active);

    void setFrozen(boolean frozen);

    void tick(float elapsedSeconds);
}
