/*
 * Drives one level through GameSession. Vertical drags must scroll the camera only within the
 * level's limits. A tap must erase a brick at once and start the HUD clock. A brick tapped while
 * the clock sweeps must be held until the sweep ends, and a further tap in that sweep must only
 * warn.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.overlay.GameHud;
import com.brarotra.framework.graphics.GraphicsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
    @Test
    public void tapsEraseBricksOnTheClockAndADragScrolls() throws Exception
    {
        GameSession game = GameSession.startedAt(14);
        game.play();
        GraphicsContext.Camera camera = GraphicsContext.getInstance().getCamera();

        // the tower is taller than the screen: a drag looks up it, within the level's rows
        float floor = camera.getTop();
        game.command(new String[] { "drag", "400", "100", "400", "250" });
        // The finger moves 150 px down, and the top must move up by more than 100 and less than
        // 150, so under 50 px are lost to the slop.
        assertTrue("the view follows the finger past a small slop", floor - 150 < camera.getTop() && camera.getTop() < floor - 100);
        game.command(new String[] { "drag", "400", "100", "400", "400" });
        // A further 300 px drag would pass the limit, so the top clamps at GameSession.HEIGHT.
        assertEquals("not above the level's top", GameSession.HEIGHT, camera.getTop(), 1);
        game.command(new String[] { "drag", "400", "400", "400", "0" });
        // A 400 px drag up from that limit clamps at the manager's maximum scroll.
        assertEquals("not below its rows", GameManager.getInstance().getMaxScroll(), camera.getTop(), 1);
        game.command(new String[] { "drag", "400", "100", "400", "350" });

        Brick plank = game.plank();
        Brick left = null;
        for (Brick brick : game.bricks())
        {
            if (brick != plank && (left == null || brick.getPositionX() < left.getPositionX()))
                left = brick;
        }
        Brick right = game.edgePillar();

        // The events are cleared so that the contains checks below see only what these taps raise.
        game.events.clear();
        game.tap(plank);
        assertFalse(plank.isWaiting());
        assertEquals(1, GameHud.getInstance().getCount());
        assertFalse("the clock sweeps", GameHud.getInstance().isClockIdle());

        // during the sweep a touched brick is held, and a second one warns
        game.tap(left);
        assertTrue(left.isWaiting());
        assertTrue(game.events.contains("Captured"));
        game.tap(right);
        assertTrue(game.events.contains("Warning"));
        assertTrue(right.isWaiting());
        // After 2 s the sweep has not ended. The 0.7 s after that end it and erase only the held
        // brick, so the count reaches 2 while the warned brick stays waiting.
        game.run(2);
        assertTrue(left.isWaiting());
        game.run(0.7f);
        assertFalse("erased when the sweep ends", left.isWaiting());
        assertEquals(2, GameHud.getInstance().getCount());
        assertTrue(right.isWaiting());
    }
}
