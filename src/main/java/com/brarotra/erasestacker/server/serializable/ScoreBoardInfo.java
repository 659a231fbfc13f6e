/*
 * Plain serializable data the score server sends back: an array of rows plus the asking user's
 * place in it. Nothing here sorts or checks the rows.
 */
package com.brarotra.erasestacker.server.serializable;

import java.io.Serializable;
import java.util.Date;

/**
 * The board the score server answers: items best first, and the asking user's zero-based index in
 * them (-1 when the user is not on the board).
 */
public class ScoreBoardInfo implements Serializable
{
    /**
     * One player's row on the board. updatedTime is when the player last posted scores.
     */
    public static class Item implements Serializable
    {
        public String userName;
        public int levelFinished;
        public int score;
        public Date updatedTime;
    }

    public Item[] items;
    /**
     * Starts at -1, so a board whose sequence is never set reads as the user being absent.
     */
    public int currentUserSequence = -1;
}
