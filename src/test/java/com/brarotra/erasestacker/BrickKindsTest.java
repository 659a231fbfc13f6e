/*
 * Plays through several levels in one session and checks each special brick by its effect. The
 * effects are sparks reaching the base, a grey brick ignoring taps, a star breaking a fragile
 * brick, a bounce, a bomb's blast, a zoomin brick's two erases and an erasable star. Each block
 * jumps to its level with load, which takes a zero-based index. Private effect state is read by
 * field name, and bricks are found through GameSession's lookups.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.entities.EffectPool;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.entities.bricks.StarBrick;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each kind of brick does what its class says, in the levels that use it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrickKindsTest
{
    private GameSession game;

    /**
     * Walks every active spark group in EffectPool and each spark in it. The first spark marked
     * hit decides the answer, which is true only if EffectPool's wave list is also non-empty.
     */
    private boolean aSparkHitTheBase() throws Exception
    {
        for (Object sparks : (List<?>) GameSession.field(EffectPool.getInstance(), "activeSparks"))
        {
            for (Object spark : (List<?>) GameSession.field(sparks, "sparks"))
            {
                if ((Boolean) GameSession.field(spark, "hit"))
                    return !((List<?>) GameSession.field(EffectPool.getInstance(), "waves")).isEmpty();
            }
        }
        // No spark has hit yet, so runUntil keeps stepping.
        return false;
    }

    @Test
    public void sparksGreyFragileBouncyBombZoominAndPlainStarBricks() throws Exception
    {
        game = GameSession.started();
        game.play();

        // level 1: an erased brick's sparks fall onto the base and make a wave there
        game.tap(game.plank());
        assertTrue(game.runUntil(this::aSparkHitTheBase, 2));

        // level 2: a grey brick can't be erased
        game.load(1);
        Brick grey = game.brick(CharacterBrick.class, Brick.Character.Untriggerable);
        // Clearing the log first means a Triggered found below could only come from this tap.
        game.events.clear();
        game.tap(grey);
        game.run(0.5f);
        // Still waiting after 0.5 s shows the tap left it in play.
        assertTrue(grey.isWaiting());
        assertFalse(game.events.contains("Triggered"));

        // level 4: the star breaks the fragile brick it falls on
        game.load(3);
        Brick fragile = game.brick(CharacterBrick.class, Brick.Character.Fragile);
        game.tap(game.plank());
        // The lambda captures the effectively final local. Up to 3 s of game time are allowed for
        // the fragile brick to go.
        assertTrue(game.runUntil(() -> !fragile.isWaiting(), 3));
        assertTrue(game.saw("LevelFinished"));

        // level 5: the star bounces on the bouncy brick
        game.load(4);
        Brick star = game.star();
        game.tap(game.plank());
        // The star falls toward larger y. lowest keeps the largest y seen, and rise the most the
        // star has climbed back from it. For example, reaching y 300 and then 275 gives rise 25,
        // which passes.
        float lowest = 0;
        float rise = 0;
        // 40 steps of 0.05 s cover 2 s of game time.
        for (int i = 0; i < 40; i++)
        {
            game.run(0.05f);
            lowest = Math.max(lowest, star.getPositionY());
            rise = Math.max(rise, lowest - star.getPositionY());
        }
        assertTrue("bounced up " + rise, rise > 20);

        // level 7: the bomb erases the pillars beside it
        game.load(6);
        // Counted before the tap. 0.2 s must be enough for the bomb and both pillars to leave
        // bricks().
        int before = game.bricks().size();
        game.tap(game.brick(CharacterBrick.class, Brick.Character.Bomb));
        game.run(0.2f);
        assertEquals("the bomb and both pillars", before - 3, game.bricks().size());

        // level 8: a zoomin brick grows on the first erase and goes on the second
        game.load(7);
        Brick zoomin = game.brick(CharacterBrick.class, Brick.Character.Zoomin);
        // Three quarters of the width from the brick's x lies outside it before the first erase,
        // so distanceTo is positive there.
        float outside = zoomin.getPositionX() + 0.75f * zoomin.getWidth();
        assertTrue(zoomin.distanceTo(outside, zoomin.getPositionY()) > 0);
        game.tap(zoomin);
        assertTrue(zoomin.isWaiting());
        // After one tap the brick is still in play but now covers that point, and distanceTo must
        // give exactly -1 for it.
        assertEquals("now inside it", -1, zoomin.distanceTo(outside, zoomin.getPositionY()), 0);
        // 3 s pass before the second tap, and 0.2 s after it the brick must be gone.
        game.run(3);
        game.tap(zoomin);
        game.run(0.2f);
        assertFalse(zoomin.isWaiting());

        // level 14: a plain star is erased like any brick
        game.load(13);
        // This StarBrick carries Character.Star, not the goal star's Untriggerable, so a tap
        // erases it.
        Brick plain = game.brick(StarBrick.class, Brick.Character.Star);
        game.tap(plain);
        game.run(0.2f);
        assertFalse(plain.isWaiting());
    }
}
