/*
 * A LoadLevel event that also carries the index of the level to load, which listeners read back
 * through getLevelIndex.
 */
package com.brarotra.framework.events;

public class LoadLevelEvent extends Event
{
    private final int levelIndex;

    public LoadLevelEvent(int levelIndex)
    {
        super(EventType.LoadLevel);
        this.levelIndex = levelIndex;
    }

    public int getLevelIndex()
    {
        return levelIndex;
    }
}
