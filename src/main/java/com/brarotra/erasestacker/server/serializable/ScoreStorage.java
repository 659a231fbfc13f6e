/*
 * Holds the player's best score per level and the user's identity as one serializable object. A
 * modified flag rises on every real change: updateScore and setUserName set it, and only
 * setModified clears it. getTotalScore and getFinishedCount compute their totals fresh from the
 * map on each call, so nothing cached can fall out of step.
 */
package com.brarotra.erasestacker.server.serializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * The player's saved state: the best score of each level and the user's identity. modified tells
 * that something not yet uploaded has changed.
 */
public class ScoreStorage implements Serializable
{
    /**
     * Maps level number to best score. updateScore stores only a score above the stored one, and
     * getScore reports 0 for an unknown level, so updateScore never stores a zero or negative
     * score for a new level.
     */
    private HashMap<Integer, Integer> scores = new HashMap<Integer, Integer>();
    private String userId;
    private String userName;
    private String comments;
    private boolean modified;

    /**
     * Returns the best score of the level, 0 for a level never finished.
     */
    public int getScore(int level)
    {
        Integer score = scores.get(level);
        return score == null ? 0 : score;
    }

    /**
     * Stores the score only when it beats the stored one, and then returns true and marks the
     * storage modified.
     */
    public boolean updateScore(int level, int score)
    {
        // Equal scores do not count. A stored 120 and a new 120 leave both the map and the flag
        // alone.
        if (score > getScore(level))
        {
            scores.put(level, score);
            modified = true;
            return true;
        }
        return false;
    }

    public int getTotalScore()
    {
        // Sums the best score of every level held, so an empty map gives 0.
        int total = 0;
        for (int score : scores.values())
        {
            total += score;
        }
        return total;
    }

    public int getFinishedCount()
    {
        int count = 0;
        for (int score : scores.values())
        {
            if (score > 0)
                count++;
        }
        return count;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * A different name marks the storage modified, so the name is uploaded.
     */
    public void setUserName(String userName)
    {
        // Objects.equals treats null as equal to null, so setting null on an unnamed storage does
        // not mark it modified.
        if (!Objects.equals(this.userName, userName))
        {
            this.userName = userName;
            modified = true;
        }
    }

    public String getComments()
    {
        return comments;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }
}
