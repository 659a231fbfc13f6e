/*
 * Erases each main menu button in turn and checks what it starts. The Zoomin brick opens the
 * more-games link, the Color circle opens ScoreActivity, and the plain Normal brick starts level
 * 1. game.started holds the last intent the session saw. erase checks that nothing starts before
 * the 1.2 s delay, and comeBackToTheMenu resets it and returns from the other activity. The test
 * ends by pausing the level, going back to the main menu and opening level select.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.activities.ScoreActivity;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.supertumble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
    private GameSession game;

    /**
     * Erases the button brick and checks its action waits 1.2 s.
     */
    private void erase(Brick button) throws Exception
    {
        game.events.clear();
        game.tap(button);
        assertTrue(game.events.contains("Triggered"));
        game.run(1.0f);
        // 1.0 s after the tap nothing may have started. The 0.5 s after it pass the 1.2 s mark.
        assertNull("nothing before 1.2 s", game.started);
        assertFalse(game.events.contains("Restart"));
        game.run(0.5f);
    }

    /**
     * Back from the other activity, the main menu falls in again 2 s later.
     */
    private void comeBackToTheMenu() throws Exception
    {
        game.events.clear();
        // Reset so the next erase's null check sees only what that erase starts.
        game.started = null;
        game.comeBack();
        game.run(1.5f);
        // MainMenu must be absent at 1.5 s and present by 2.5 s, which brackets the 2 s delay.
        assertFalse(game.events.contains("MainMenu"));
        game.run(1);
        assertTrue(game.events.contains("MainMenu"));
        game.run(3);
        assertEquals("InScreen", game.phase());
    }

    @Test
    public void eachButtonBrickActsWhenErased() throws Exception
    {
        game = GameSession.started();
        game.run(2.5f);

        erase(game.brick(Brick.class, Brick.Character.Zoomin));
        assertEquals("android.intent.action.VIEW", game.started.getAction());
        assertEquals(game.game.get().getString(R.string.more_games_link), game.started.getDataString());
        comeBackToTheMenu();

        erase(game.brick(CircleBrick.class, Brick.Character.Color));
        assertEquals(ScoreActivity.class.getName(), game.started.getComponent().getClassName());
        assertNotNull(game.scores);
        comeBackToTheMenu();

        erase(game.brick(Brick.class, Brick.Character.Normal));
        assertTrue(game.events.contains("Restart"));
        game.run(3);
        assertEquals("the frame rose away", "OutScreen", game.phase());
        assertTrue(game.events.contains("NewGame"));
        assertNotNull("the level's star", game.star());
        assertTrue(GameManager.getInstance().isPlaying());

        Brick star = game.star();
        game.command(new String[] { "key", "menu" });
        game.run(0.5f);
        // Hits the pause menu's main menu button, at the same quarter-height point PauseTest uses.
        game.tap(GameSession.WIDTH / 2, GameSession.HEIGHT / 4);
        game.run(3);
        // The star held from before the pause now has id -1, which shows that leaving the level
        // ended it.
        assertEquals("the level's entities were ended and gave back their ids", -1, star.getId());
        erase(game.brick(CharacterBrick.class, Brick.Character.Level));
        game.run(1);
        assertTrue("the level tiles fall in", game.bricks().stream().anyMatch(brick -> brick.getClass().getSimpleName().equals("LevelTile")));
    }
}
