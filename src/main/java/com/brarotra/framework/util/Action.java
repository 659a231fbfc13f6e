/*
 * Lets an Action be passed wherever a Callback is expected, since call only runs it.
 */
package com.brarotra.framework.util;

/**
 * A menu button's action. It is a Callback, so a CountdownTimer can run it.
 */
public interface Action extends Callback
{
    void run();

    @Override
    default void call()
    {
        run();
    }
}
