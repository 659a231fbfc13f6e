/*
 * Starts at saved index 14, the last of 15 levels, and finishes it by erasing the plank. It then
 * takes the finished screen's Color circle and checks that the level text wraps from 15/15 to
 * 1/15.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.erasestacker.levels.LevelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextLevelTest
{
    @Test
    public void theSavedLevelIsPlayedAndNextWrapsAfterTheLast() throws Exception
    {
        // a previous run saved the last level as the current one
        GameSession game = GameSession.startedAt(14);
        game.play();
        assertEquals("15/15", LevelManager.getInstance().getLevelText());

        game.tap(game.plank());
        assertTrue(game.saw("LevelFinished"));
        game.run(3);
        game.tap(game.brick(CircleBrick.class, Brick.Character.Color));
        // LevelUp must arrive within 10 s, and 3 s more let the next level load before its text is
        // read.
        assertTrue(game.saw("LevelUp"));
        game.run(3);
        assertEquals("1/15", LevelManager.getInstance().getLevelText());
    }
}
