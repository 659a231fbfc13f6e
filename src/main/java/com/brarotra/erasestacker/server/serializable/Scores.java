/*
 * Carries only totals, not per-level scores, as public fields that are set directly with no
 * checks.
 */
package com.brarotra.erasestacker.server.serializable;

import java.io.Serializable;

/**
 * The player's totals as uploaded to the score server. The server keeps one entry per userId.
 */
public class Scores implements Serializable
{
    public String userId;
    public String userName;
    public String comments;
    public int score;
    public int levelFinished;
}
