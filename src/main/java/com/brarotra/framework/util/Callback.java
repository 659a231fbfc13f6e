/*
 * A one-method interface; its holder alone decides when call runs.
 */
package com.brarotra.framework.util;

/**
 * Something to run later, such as a CountdownTimer's expiry.
 */
public interface Callback
{
    void call();
}
