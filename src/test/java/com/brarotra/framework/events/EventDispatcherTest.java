/*
 * Tests the shared EventDispatcher. Listeners are registered by event type. Dispatched events wait
 * in a queue until update is called, and are then offered to each listener of their type in the
 * order added, until one marks the event handled. Removals made during delivery take effect at
 * once, and events dispatched during delivery wait for the next update.
 */
package com.brarotra.framework.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest
{
    /**
     * The dispatcher is a singleton, so listeners from earlier tests stay registered. They write
     * to their own instance's list, so this instance's list sees only this test.
     */
    private final EventDispatcher dispatcher = EventDispatcher.getInstance();
    private final List<String> heard = new ArrayList<String>();

    private EventListener listener(String name, boolean handles)
    {
        return event ->
        {
            // Each listener records "name:type" and then sets the handled flag as it was given.
            heard.add(name + ":" + event.getType());
            event.setHandled(handles);
        };
    }

    @Test
    public void deliversQueuedEventsToTheirTypeUntilOneHandlesThem()
    {
        dispatcher.addListener(EventType.Fall, listener("first", false));
        dispatcher.addListener(EventType.Fall, listener("handler", true));
        dispatcher.addListener(EventType.Fall, listener("last", false));
        dispatcher.addListener(EventType.Crash, listener("crash", false));

        dispatcher.dispatch(EventType.Fall);
        assertEquals("nothing before the frame's delivery", 0, heard.size());
        dispatcher.update();
        // The "handler" listener marks the event handled, so "last" is skipped; the Crash listener
        // never hears a Fall.
        assertEquals(List.of("first:Fall", "handler:Fall"), heard);
    }

    @Test
    public void clearDropsQueuedEventsAndKeepsListeners()
    {
        dispatcher.addListener(EventType.Warning, listener("kept", false));
        dispatcher.dispatch(EventType.Warning);
        dispatcher.clear();
        dispatcher.update();
        assertEquals(0, heard.size());

        dispatcher.dispatch(EventType.Warning);
        dispatcher.update();
        assertEquals(List.of("kept:Warning"), heard);
    }

    @Test
    public void aListenerRemovedDuringDeliveryNoLongerHears()
    {
        EventListener late = listener("late", false);
        // The first listener removes the second before its turn comes, so nothing is heard.
        dispatcher.addListener(EventType.Arrive, event -> dispatcher.removeListener(EventType.Arrive, late));
        dispatcher.addListener(EventType.Arrive, late);
        dispatcher.dispatch(EventType.Arrive);
        dispatcher.update();
        assertEquals(0, heard.size());
    }

    @Test
    public void eventsDispatchedWhileDeliveringWaitForTheNextFrame()
    {
        dispatcher.addListener(EventType.Crash, event -> dispatcher.dispatch(EventType.LevelFailed));
        dispatcher.addListener(EventType.LevelFailed, listener("failed", false));
        dispatcher.dispatch(EventType.Crash);
        dispatcher.update();
        // LevelFailed was queued during the first update, so it is heard only in the second.
        assertEquals(0, heard.size());
        dispatcher.update();
        assertEquals(List.of("failed:LevelFailed"), heard);
    }
}
