/*
 * Loses level 1 by erasing its edge pillar, then uses the failed screen's buttons. The plain
 * Normal brick restarts the level, and the Zoomin brick goes back to the main menu. lose() clears
 * the event log before each wait, so each check sees only events sent after that point. It also
 * checks that LevelFailed arrives after 1.8 s but within the following wait.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.levels.LevelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoseTest
{
    private GameSession game;

    /**
     * Erases the edge pillar: the plank tips and the star falls off the base.
     */
    private void lose() throws Exception
    {
        game.events.clear();
        game.tap(game.edgePillar());
        assertTrue(game.saw("Crash"));
        game.events.clear();
        game.run(1.8f);
        assertFalse("LevelFailed waits 2 s", game.events.contains("LevelFailed"));
        assertTrue(game.saw("LevelFailed"));
        assertTrue(game.runUntil(() -> game.screen().contains("FAILED"), 5));
        game.run(2);
    }

    @Test
    public void theStarFallingLosesAndTheFailedScreenLeadsOn() throws Exception
    {
        game = GameSession.started();
        game.play();
        lose();

        // play again
        game.tap(game.brick(Brick.class, Brick.Character.Normal));
        assertTrue(game.saw("Restart"));
        game.run(3);
        assertEquals("OutScreen", game.phase());
        assertEquals("1/15", LevelManager.getInstance().getLevelText());
        // star() throws if no goal star is in play, so this line alone checks the level was built
        // again.
        game.star();

        // back
        lose();
        game.tap(game.brick(Brick.class, Brick.Character.Zoomin));
        game.run(5);
        assertEquals("InScreen", game.phase());
        // onScreen counts only bricks inside the screen height, so bricks outside it do not count.
        assertEquals("play, level select, high scores, more games", 4, game.onScreen().size());
    }
}
