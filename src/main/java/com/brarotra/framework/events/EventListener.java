/*
 * The single callback the dispatcher calls for each event of a type the listener registered for.
 */
package com.brarotra.framework.events;

public interface EventListener
{
    void handleEvent(Event event);
}
