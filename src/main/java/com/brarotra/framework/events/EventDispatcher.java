/*
 * A shared queue plus a per-type listener table. dispatch only enqueues, so nothing is delivered
 * until update, which GLScreenViewBase calls once per frame. Listeners may add or remove
 * listeners, and dispatch new events, while they are being called. A list is made on demand for
 * each type and never dropped, and a listener appears in it at most once.
 */
package com.brarotra.framework.events;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;

/**
 * Queues events and delivers them, once a frame, to the listeners of their type in the order they
 * were added. A handled event goes no further.
 */
public final class EventDispatcher
{
    private static EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance()
    {
        return instance;
    }

    private EnumMap<EventType, ArrayList<EventListener>> listeners = new EnumMap<EventType, ArrayList<EventListener>>(EventType.class);
    private LinkedList<Event> queue = new LinkedList<Event>();

    private EventDispatcher()
    {
    }

    public void addListener(EventType type, EventListener listener)
    {
        ArrayList<EventListener> list = listeners.get(type);
        if (list == null)
        {
            list = new ArrayList<EventListener>();
            listeners.put(type, list);
        }
        // contains makes repeated adds harmless. The order of first registration decides the order
        // of delivery.
        if (!list.contains(listener))
            list.add(listener);
    }

    public void removeListener(EventType type, EventListener listener)
    {
        ArrayList<EventListener> list = listeners.get(type);
        if (list != null)
            list.remove(listener);
    }

    public void dispatch(EventType type)
    {
        dispatch(new Event(type));
    }

    public void dispatch(Event event)
    {
        queue.add(event);
    }

    /**
     * Delivers the events queued so far. Events dispatched while delivering wait for the next
     * call.
     */
    public void update()
    {
        // Counting first bounds the loop. With two events queued and a third dispatched during
        // delivery, only the two are delivered now and the third waits.
        int count = queue.size();
        for (int i = 0; i < count; i++)
        {
            Event event = queue.poll();
            ArrayList<EventListener> list = listeners.get(event.getType());
            // An event whose type has never had a listener list is dropped, not kept.
            if (list == null)
                continue;
            // Iterating over a copy lets handlers change the list without breaking the loop, and a
            // listener added during delivery misses this event.
            for (EventListener listener : list.toArray(new EventListener[list.size()]))
            {
                // A listener removed by an earlier one in this delivery no longer hears it.
                if (!list.contains(listener))
                    continue;
                listener.handleEvent(event);
                if (event.isHandled())
                    break;
            }
        }
    }

    /**
     * Drops the queued events; the listeners stay.
     */
    public void clear()
    {
        queue.clear();
    }
}
