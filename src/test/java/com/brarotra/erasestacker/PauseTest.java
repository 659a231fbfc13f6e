/*
 * Opens the pause menu with the menu key and by tapping the HUD clock. It checks that the menu
 * freezes the level, that its sound button toggles mute and closes it, that cancel resumes play
 * and that main menu leaves the level. The menu's three buttons are hit at the screen's horizontal
 * centre, at a quarter, half and three quarters of the height. The HUD restart button is hit near
 * the bottom-right corner.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.overlay.PauseMenu;
import com.brarotra.erasestacker.sound.SoundManager;
import com.brarotra.framework.graphics.GraphicsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest
{
    private static final float MAIN_MENU = GameSession.HEIGHT * 0.25f;
    private static final float SOUND = GameSession.HEIGHT * 0.5f;
    private static final float CANCEL = GameSession.HEIGHT * 0.75f;

    @Test
    public void thePauseMenuStopsTheGameAndItsButtonsWork() throws Exception
    {
        GameSession game = GameSession.started();
        game.play();
        Brick star = game.star();
        Brick support = game.plank();

        game.command(new String[] { "key", "menu" });
        assertTrue(PauseMenu.getInstance().isActive());
        assertTrue(game.screen().contains("[MAIN MENU] | [SOUND ON] | [CANCEL]"));
        // on the plank, right of the buttons
        game.tap(support.getPositionX() + 100, support.getPositionY() - GraphicsContext.getInstance().getCamera().getBottom());
        float starY = star.getPositionY();
        game.run(2);
        assertTrue("no brick is erased under the menu", support.isWaiting());
        // Within 0.01 over 2 s: nothing moves while the menu is open.
        assertEquals("nothing moves", starY, star.getPositionY(), 0.01);

        game.tap(GameSession.WIDTH / 2, SOUND);
        assertTrue(SoundManager.getInstance().isMuted());
        assertFalse("any button closes it", PauseMenu.getInstance().isActive());

        // a tap on the HUD clock opens it too
        game.tap(20, 0.25f * GameSession.HEIGHT);
        assertTrue(PauseMenu.getInstance().isActive());
        assertTrue(game.screen().contains("[SOUND OFF]"));
        // The same button now unmutes; its label read SOUND OFF while muted.
        game.tap(GameSession.WIDTH / 2, SOUND);
        assertFalse(SoundManager.getInstance().isMuted());

        game.command(new String[] { "key", "menu" });
        game.tap(GameSession.WIDTH / 2, CANCEL);
        assertFalse(PauseMenu.getInstance().isActive());
        // With play resumed the plank can be erased, and the star must drop more than 10 within 1
        // s.
        game.tap(support);
        game.run(1);
        assertTrue("the game goes on", star.getPositionY() > starY + 10);

        // the HUD restart button reloads the level
        game.events.clear();
        game.tap(GameSession.WIDTH - 20, GameSession.HEIGHT - 20);
        game.run(1);
        assertTrue(game.events.contains("Restart"));
        // plank() finds the restarted level's plank, which must be in play again.
        assertTrue(game.plank().isWaiting());

        game.command(new String[] { "key", "menu" });
        game.tap(GameSession.WIDTH / 2, MAIN_MENU);
        assertTrue(game.saw("MainMenu"));
        game.run(2);
        assertEquals("InScreen", game.phase());
    }
}
