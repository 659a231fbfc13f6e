/*
 * Keeps one shared registry of ManagedItem objects and ticks them once per update. add hands out
 * an id at once but only queues the item, and release and remove queue ids as well. processPending
 * applies the three queues at the start of update or clear, so the live list never changes while
 * it is being iterated. Ids come from allocateId, which reuses the smallest freed id before
 * advancing the counter, and -1 marks an item with no id.
 */
package com.brarotra.framework.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public final class ObjectManager
{
    private static ObjectManager instance = new ObjectManager();

    public static ObjectManager getInstance()
    {
        return instance;
    }

    /**
     * Fresh ids start at 1, so -1, the no-id marker, is never handed out by the counter.
     */
    private int nextId = 1;
    private boolean started;

    /**
     * pendingAdds holds item objects whose ids are already allocated, while pendingRemoves and
     * pendingReleases hold only ids.
     */
    private LinkedList pendingAdds = new LinkedList();
    private LinkedList pendingRemoves = new LinkedList();
    private LinkedList pendingReleases = new LinkedList();
    /**
     * Sorted, so first() always yields the smallest freed id.
     */
    private TreeSet freeIds = new TreeSet();

    /**
     * The map and the list hold the same live items: the map serves id lookups and the list keeps
     * update order. registerItem and unregisterById change both together.
     */
    private HashMap itemsById = new HashMap();
    private ArrayList items = new ArrayList();

    private ObjectManager()
    {
    }

    private void recycleId(int id)
    {
        // Keeps the no-id marker out of the free pool.
        if (id != -1)
            freeIds.add(id);
    }

    private boolean containsItem(ManagedItem item)
    {
        return itemsById.containsKey(item.getId());
    }

    private ManagedItem findPendingById(int id)
    {
        for (Iterator iterator = pendingAdds.iterator(); iterator.hasNext(); )
        {
            ManagedItem item = (ManagedItem)iterator.next();
            if (item.getId() != id)
                continue;
            return item;
        }

        return null;
    }

    private void registerItem(ManagedItem item)
    {
        if (item == null)
            return;
        // An id that is already live is skipped, so one id never maps to two items.
        if (!itemsById.containsKey(item.getId()))
        {
            items.add(item);
            itemsById.put(item.getId(), item);
        }
    }

    private ManagedItem unregisterById(int id)
    {
        ManagedItem managed = (ManagedItem)itemsById.remove(id);
        if (managed != null)
            items.remove(managed);
        return managed;
    }

    // Reuses the smallest freed id before handing out a new one
    public int allocateId()
    {
        int allocated;
        // Example: with freed ids {5, 3} and nextId 7, calls return 3, then 5, then 7.
        if (freeIds.size() > 0)
        {
            allocated = ((Integer)freeIds.first()).intValue();
            freeIds.remove(allocated);
        }
        else
        {
            allocated = nextId;
            nextId++;
        }
        return allocated;
    }

    // Applies queued additions, releases and removals outside of iteration
    private void processPending()
    {
        // Additions run first, so the releases and removals that follow look up ids among every
        // item queued so far.
        if (!pendingAdds.isEmpty())
        {
            for (Iterator iterator = pendingAdds.iterator(); iterator.hasNext();)
            {
                ManagedItem item = (ManagedItem)iterator.next();
                registerItem(item);
            }
            pendingAdds.clear();
        }

        if (!pendingReleases.isEmpty())
        {
            for (Iterator iterator = pendingReleases.iterator(); iterator.hasNext();)
            {
                int releaseId = ((Integer)iterator.next()).intValue();
                ManagedItem item = unregisterById(releaseId);
                // Clearing the id lets the item pass add()'s id check again later.
                if (item != null)
                    item.setId(-1);
                recycleId(releaseId);
            }
            pendingReleases.clear();
        }

        while (pendingRemoves.size() > 0)
        {
            int pendingId = ((Integer)pendingRemoves.poll()).intValue();
            ManagedItem item = unregisterById(pendingId);
            // Unlike releases, a removal recycles the id only when a live item held it.
            if (item != null)
            {
                item.start();
                item.setId(-1);
                recycleId(pendingId);
            }
        }
    }

    public void update(float elapsedSeconds)
    {
        // Queues are applied before the loop, so items added during this update only start ticking
        // on the next one.
        processPending();
        for (int i = 0; i < items.size(); i++)
            ((ManagedItem)items.get(i)).update(elapsedSeconds);
    }

    public void release(int id)
    {
        if (id == -1)
            return;

        // A still-pending item is dropped from the queue and loses its id at once. Its id is
        // queued so that processPending returns it to the pool.
        ManagedItem existing = findPendingById(id);
        if (existing != null)
        {
            existing.setId(-1);
            pendingAdds.remove(existing);
            pendingReleases.add(id);
        }
        else if (itemsById.containsKey(id))
            pendingReleases.add(id);
    }

    public void add(ManagedItem item)
    {
        // Started items, items that already hold an id and items already present are ignored
        // silently.
        if (item == null || item.isStarted())
            return;
        if (item.getId() != -1)
            return;
        if (containsItem(item) || pendingAdds.contains(item))
            return;
        // The id is set now, but getById finds the item only after the next processPending.
        item.setId(allocateId());
        pendingAdds.add(item);
    }

    public ManagedItem getById(int id)
    {
        return (ManagedItem)itemsById.get(id);
    }

    public void start()
    {
        if (!started)
            started = true;
    }

    public void remove(ManagedItem item)
    {
        int id = item.getId();
        // A live item is only queued. An item that is not live and not queued is started, loses
        // its id and leaves pendingAdds immediately.
        if (itemsById.containsKey(id))
        {
            pendingRemoves.add(id);
        }
        else if (!pendingRemoves.contains(id))
        {
            item.start();
            item.setId(-1);
            pendingAdds.remove(item);
        }
    }

    public void clear()
    {
        // Applying pending changes first means queued additions also get the start and id reset
        // below.
        processPending();
        for (int i = 0; i < items.size(); i++)
        {
            ((ManagedItem)items.get(i)).start();
            ((ManagedItem)items.get(i)).setId(-1);
        }

        // The ids are not handed out again: collision events queued before the clear still
        // carry them, and would reach the new items that got them.
        items.clear();
        itemsById.clear();
        pendingAdds.clear();
        pendingReleases.clear();
        pendingRemoves.clear();
    }
}
