/*
 * Singleton that groups bricks by level group id. Item loaders add each brick whose groupId is
 * positive, BalloonItemLoader reads the first brick of a group, and connectBricks links PairBricks
 * together. clear empties every group.
 */
package com.brarotra.erasestacker.levels;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.PairBrick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class BrickRegistry
{
    private HashMap bricksByGroup = new HashMap();

    private static BrickRegistry instance = new BrickRegistry();
    public static BrickRegistry getInstance()
    {
        return instance;
    }

    private BrickRegistry()
    {
    }

    public ArrayList getGroup(int groupId)
    {
        // Returns null for an id that has no bricks.
        return (ArrayList)bricksByGroup.get(groupId);
    }

    public void addBrick(int groupId, Brick brick)
    {
        if (!bricksByGroup.containsKey(groupId))
        {
            // Each list is created on first use, so bricks keep the order in which they were
            // added.
            bricksByGroup.put(groupId, new ArrayList());
        }
        ArrayList bricks = (ArrayList)bricksByGroup.get(groupId);
        bricks.add(brick);
    }

    public void clear()
    {
        bricksByGroup.clear();
    }

    // Links the pair bricks of each group into a ring; every linked group gets its own index.
    public void connectBricks()
    {
        int index = 0;
        // HashMap iteration order is not tied to the ids, so the index a group receives does not
        // follow from its id.
        for (ArrayList<Brick> bricks : (Collection<ArrayList<Brick>>)bricksByGroup.values())
        {
            PairBrick prev = null;
            PairBrick current = null;
            PairBrick first = null;
            for (Brick brick : bricks)
            {
                if (brick instanceof PairBrick)
                {
                    current = ((PairBrick)brick);
                    if (prev != null)
                    {
                        prev.attachTo(current, index);
                    }
                    else
                    {
                        first = current;
                    }
                    prev = current;
                }
            }
            if (prev != null)
            {
                // Closes the ring from last to first. For A, B and C the links are A to B, B to C
                // and C to A, all with the same index, which then advances. A lone PairBrick links
                // to itself, and a group without one uses no index.
                current.attachTo(first, index++);
            }
        }
    }
}
