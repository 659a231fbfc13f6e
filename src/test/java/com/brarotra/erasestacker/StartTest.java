/*
 * Starts the game and checks the main menu. The menu must be falling in with its sound button
 * enabled. After 3 s its four bricks must be in the screen, and they must then stay still for a
 * further second, inside the frame's walls and above its floor. Last, a new GL surface is handed
 * to the view, and the quad's vertex buffer must then have a buffer id.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.overlay.OverlayManager;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.ui.IntegerLabel;
import com.brarotra.host.GlStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void theMainMenuFallsInAndItsBricksSettleInTheFrame() throws Exception
    {
        GameSession game = GameSession.started();
        assertEquals("Falling", game.phase());
        assertTrue(game.events.contains("Arrive"));
        assertTrue(((IntegerLabel) GameSession.field(OverlayManager.getInstance(), "soundButton")).isEnabled());

        game.run(3);
        assertEquals("InScreen", game.phase());
        List<Brick> bricks = game.bricks();
        assertEquals("play, level select, high scores, more games", 4, bricks.size());
        // The array holds x and y for each of the four bricks in turn, so brick i uses slots 2i
        // and 2i+1.
        float[] resting = new float[8];
        for (int i = 0; i < 4; i++)
        {
            resting[2 * i] = bricks.get(i).getPositionX();
            resting[2 * i + 1] = bricks.get(i).getPositionY();
        }

        game.run(1);
        // The floor is 0.93 of the screen height below the overlay's y, so it moves with the
        // overlay.
        float floor = OverlayManager.getInstance().getY() + 0.93f * GameSession.HEIGHT;
        for (int i = 0; i < 4; i++)
        {
            Brick brick = bricks.get(i);
            assertEquals("still", resting[2 * i], brick.getPositionX(), 1);
            assertEquals("still", resting[2 * i + 1], brick.getPositionY(), 1);
            assertTrue("between the frame's walls", 0.22f * GameSession.WIDTH < brick.getPositionX() && brick.getPositionX() < 0.81f * GameSession.WIDTH);
            assertTrue("above its floor", brick.getPositionY() < floor);
        }

        // back from a pause the device hands a new GL context: the quad's buffers are built in it
        game.view.onSurfaceCreated(GlStandIn.create(), null);
        // The buffer id is read by reflection through two private fields; an id above 0 means the
        // buffer was made in the new context.
        assertTrue((Integer) GameSession.field(GameSession.field(GraphicsContext.getInstance(), "vertexVbo"), "bufferId") > 0);
    }
}
