/*
 * Plays the first level to its result screen and then uses the result screen's bricks. Each win
 * erases the plank, waits for LevelFinished and the score text, and lets the screen settle. The
 * test checks that the grade is saved and shown as a record, that the next level is advanced to
 * and remembered, that a replay keeps the level and gives no record for an equal score, and that
 * the menu comes back.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.EffectPool;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.framework.Config;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinTest
{
    private GameSession game;

    /**
     * Erases the plank under the star and waits for the result screen.
     */
    private void win() throws Exception
    {
        game.events.clear();
        game.tap(game.plank());
        game.run(3);
        assertFalse("the star must rest 3 s first", game.events.contains("LevelFinished"));
        // LevelFinished comes only after the star has rested, so a wait through game.saw is needed
        // here.
        assertTrue(game.saw("LevelFinished"));
        // The wait for the score text gives up after 5 s.
        assertTrue(game.runUntil(() -> game.screen().contains("SCORE: "), 5));
        game.run(2);
    }

    @Test
    public void theStarRestingOnTheBaseWinsAndTheResultScreenLeadsOn() throws Exception
    {
        game = GameSession.started();
        game.play();
        assertEquals("1/15", LevelManager.getInstance().getLevelText());

        win();
        assertTrue("a grade is saved", ScoreManager.getInstance().getScore(0) > 0);
        // The best score held in memory must equal the one saved in the file.
        assertEquals(ScoreManager.getInstance().getScore(0), game.savedScores().getScore(0));
        assertTrue(game.screen().contains("SCORE: " + ScoreManager.getInstance().getGrade(ScoreManager.getInstance().getScore(0))));
        assertTrue("a first score is a record", game.screen().contains("[record sprite]"));
        assertFalse("confetti falls", ((List<?>) GameSession.field(EffectPool.getInstance(), "activeConfetti")).isEmpty());

        // next level
        game.tap(game.brick(CircleBrick.class, Brick.Character.Color));
        assertTrue(game.saw("LevelUp"));
        game.run(3);
        assertEquals("2/15", LevelManager.getInstance().getLevelText());
        // The level index is zero-based: the second level, shown as "2/15", is saved as 1.
        assertEquals("kept for the next start", 1, Config.getInstance().getInt("CurrentLevelIndex", 0));

        // play again: the same level, and the same score is no record
        win();
        // The Normal brick on the result screen restarts the same level.
        game.tap(game.brick(Brick.class, Brick.Character.Normal));
        assertTrue(game.saw("Restart"));
        game.run(3);
        assertEquals("2/15", LevelManager.getInstance().getLevelText());
        win();
        // A replay that scores the same is not better, so no record sprite is shown.
        assertFalse(game.screen().contains("[record sprite]"));

        // back to the main menu
        game.tap(game.brick(Brick.class, Brick.Character.Zoomin));
        game.run(5);
        assertEquals("InScreen", game.phase());
        assertEquals("play, level select, high scores, more games", 4, game.onScreen().size());
    }
}
