/*
 * Walks the level-select screen in one session. It opens the screen from the main menu's Level
 * brick and checks the first page's twelve tiles and their number text. It pages with taps at
 * fixed arrow points and uses ScoreManager.updateScore to unlock the second page. Every page turn
 * is followed by 2 s of game time before tiles are read. The test ends by erasing a tile on the
 * second page and checking the level loaded and the index saved for the next start.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.framework.Config;
import com.brarotra.framework.graphics.text.TextMesh;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest
{
    /**
     * Both arrows sit at 60% of the screen height, one an eighth of the width in from each side.
     */
    private static final float ARROW_Y = 0.6f * GameSession.HEIGHT;
    private static final float LEFT_ARROW_X = 0.125f * GameSession.WIDTH;
    private static final float RIGHT_ARROW_X = 0.875f * GameSession.WIDTH;
    private GameSession game;

    private List<Brick> tiles() throws Exception
    {
        List<Brick> tiles = new ArrayList<Brick>();
        for (Brick brick : game.bricks())
        {
            // Matched by the runtime class's simple name, so a subclass with another name would
            // not count.
            if (brick.getClass().getSimpleName().equals("LevelTile"))
                tiles.add(brick);
        }
        return tiles;
    }

    private void page(float arrowX) throws Exception
    {
        game.tap(arrowX, ARROW_Y);
        // 2 s of game time let the page change finish before tiles() is read.
        game.run(2);
    }

    @Test
    public void pagesOfTwelveTilesLockUntilThePageBeforeIsPlayed() throws Exception
    {
        game = GameSession.started();
        game.run(2.5f);
        game.tap(game.brick(CharacterBrick.class, Brick.Character.Level));
        game.run(5);
        List<Brick> page1 = tiles();
        assertEquals(12, page1.size());
        // scoreLabel stays null until the tile's level has a score.
        assertNull("no grade before a level is played", GameSession.field(page1.get(0), "scoreLabel"));
        assertFalse(game.screen().contains("LOCKED"));
        for (Brick tile : page1)
        {
            TextMesh number = (TextMesh) GameSession.field(tile, "numberLabel");
            if (((float[]) GameSession.field(number, "vertices")).length == 16)
            {
                // 10, 11 and 12: the leftmost quad shows the 1
                FloatBuffer glyphs = (FloatBuffer) GameSession.field(number, "texCoordBuffer");
                // The expected value is computed from the mesh's own baseIndex, taken modulo 16
                // and divided by 16. The check therefore holds for any baseIndex, within 1e-6.
                assertEquals((number.baseIndex + '1') % 16 / 16f, glyphs.get(0), 1e-6f);
            }
        }

        page(LEFT_ARROW_X);
        // The same tiles in the same order mean the tap changed nothing.
        assertEquals("the left arrow is disabled on the first page", page1, tiles());
        page(RIGHT_ARROW_X);
        List<Brick> page2 = tiles();
        // 15 levels at 12 a page leave 3 tiles on page two.
        assertEquals("levels 13 to 15", 3, page2.size());
        assertTrue(game.screen().contains("LOCKED"));
        for (Brick tile : page2)
            assertFalse(tile.isTriggerable());
        page(RIGHT_ARROW_X);
        assertEquals("the right arrow is disabled on the last page", page2, tiles());

        // eleven levels of the first page played: still locked
        for (int level = 0; level < 11; level++)
            ScoreManager.getInstance().updateScore(level, 3);
        // Paging away and back rebuilds the tiles, so they are read again with the new scores.
        page(LEFT_ARROW_X);
        assertNotNull("a played level shows its grade", GameSession.field(tiles().get(0), "scoreLabel"));
        page(RIGHT_ARROW_X);
        assertTrue(game.screen().contains("LOCKED"));

        // all twelve: the next page opens, and erasing a tile loads its level
        ScoreManager.getInstance().updateScore(11, 3);
        page(LEFT_ARROW_X);
        page(RIGHT_ARROW_X);
        assertFalse(game.screen().contains("LOCKED"));
        // Tile 1 of page two is index 12 + 1 = 13. It shows as 14/15 and is saved as the current
        // level.
        game.tap(tiles().get(1));
        assertTrue(game.saw("LoadLevel"));
        game.run(3);
        assertEquals("14/15", LevelManager.getInstance().getLevelText());
        // OutScreen means the frame has risen away and the level is in play.
        assertEquals("OutScreen", game.phase());
        assertEquals("kept for the next start", 13, Config.getInstance().getInt("CurrentLevelIndex", 0));
    }
}
