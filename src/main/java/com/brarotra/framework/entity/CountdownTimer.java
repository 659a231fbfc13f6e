/*
 * Counts a duration down by each frame's elapsed seconds; once it reaches zero or below, it runs
 * the callback and then destroys itself.
 */
package com.brarotra.framework.entity;

import com.brarotra.framework.base.Entity;
import com.brarotra.framework.util.Callback;

public class CountdownTimer extends Entity
{
    private Callback onExpire;
    private float remaining;

    public CountdownTimer(float duration, Callback callback)
    {
        onExpire = callback;
        remaining = duration;
    }
    
    @Override
    public void update(float elapsedSeconds)
    {
        remaining -= elapsedSeconds;
        // A duration of zero or less fires on the first update, and any overshoot past zero is
        // dropped.
        if (remaining <= 0.0f)
        {
            onExpire.call();
            destroy();
        }
    }
}
