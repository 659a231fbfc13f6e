/*
 * An object that can be started and can report whether start has happened.
 */
package com.brarotra.framework.lifecycle;

public interface Startable
{
    void start();
    boolean isStarted();
}
