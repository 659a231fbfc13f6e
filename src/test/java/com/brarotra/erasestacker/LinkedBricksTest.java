/*
 * Loads levels 10, 11, 13, 12, 3, 6 and 9 in that order in one session and checks bricks that
 * depend on others. These are a colour brick and its plank, pair partners, a balloon on a rope, a
 * balance and stacked shapes. Bricks are picked by character and shape, such as a Normal brick as
 * wide as it is high. Each check advances game time and then compares positions or waiting state.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.box2d.f;
import com.brarotra.erasestacker.entities.Balloon;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.erasestacker.entities.bricks.CrossBrick;
import com.brarotra.erasestacker.entities.bricks.LBrick;
import com.brarotra.erasestacker.entities.bricks.PairBrick;
import com.brarotra.erasestacker.entities.bricks.ScaledBrick;
import com.brarotra.erasestacker.entities.bricks.TriangleBrick;

import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.Rope;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bricks that act on each other: colours, pairs, the balloon and the balance, and the shapes that
 * stand on each other.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedBricksTest
{
    private GameSession game;

    /**
     * Takes the last brick in bricks() whose class is exactly type, so subclasses do not match. It
     * stands still if, after 2 s, it is still waiting and moved less than 2 in both x and y.
     */
    private boolean standsStill(Class<? extends Brick> type) throws Exception
    {
        Brick brick = null;
        for (Brick each : game.bricks())
        {
            if (each.getClass() == type)
                brick = each;
        }
        float x = brick.getPositionX();
        float y = brick.getPositionY();
        game.run(2);
        return brick.isWaiting() && Math.abs(brick.getPositionX() - x) < 2 && Math.abs(brick.getPositionY() - y) < 2;
    }

    @Test
    public void coloursPairsBalloonBalanceAndShapes() throws Exception
    {
        game = GameSession.started();
        game.play();

        // level 10: a colour brick dropped onto the colour plank: both go
        game.load(9);
        List<Brick> bricks = game.bricks();
        Brick colourPlank = game.plank();
        Brick holder = null;
        for (Brick brick : bricks)
        {
            // The holder is the last square Normal brick in the list. Erasing it is what drops the
            // colour brick.
            if (brick.getCharacter() == Brick.Character.Normal && brick.getWidth() == brick.getHeight())
                holder = brick;
        }
        game.tap(holder);
        // The colour plank going within 3 s shows the drop set it off. Afterwards no brick with
        // the Color character may be left in play.
        assertTrue(game.runUntil(() -> !colourPlank.isWaiting(), 3));
        for (Brick brick : game.bricks())
            assertFalse(brick.getCharacter() == Brick.Character.Color);

        // level 11: erasing one pair brick erases its partner
        game.load(10);
        Brick first = game.brick(PairBrick.class, Brick.Character.Pair);
        Brick partner = null;
        for (Brick brick : game.bricks())
        {
            // Any other PairBrick counts as the partner; the last one in the list is kept.
            if (brick instanceof PairBrick && brick != first)
                partner = brick;
        }
        game.tap(first);
        // The partner has only 0.3 s to leave after the tap.
        game.run(0.3f);
        assertFalse(partner.isWaiting());

        // level 13: the balloon holds its heavy brick up until it is erased
        game.load(12);
        Balloon balloon = game.brick(Balloon.class, Brick.Character.Balloon);
        // Takes the first joint point of the balloon's ropeJoint field. A value read from it is
        // converted with PhysicsManager.toScreen and must lie within 1 of the balloon's y.
        f ropeTop = ((Rope) GameSession.field(balloon, "ropeJoint")).getJointPoints().getFirst();
        assertEquals("the rope hangs from the balloon", balloon.getPositionY(), PhysicsManager.toScreen(ropeTop.b().c()), 1);
        Brick weight = null;
        for (Brick brick : game.bricks())
        {
            // The weight is found by the same square-Normal rule as level 10's holder, keeping the
            // last found.
            if (brick.getCharacter() == Brick.Character.Normal && brick.getWidth() == brick.getHeight())
                weight = brick;
        }
        // with the plank gone only the balloon holds it: it sinks far slower than a fall
        game.tap(game.plank());
        // The start is read after the tap, so the sink is measured from the plank's erase. Less
        // than 60 in 1 s marks a slow sink.
        float start = weight.getPositionY();
        game.run(1);
        float sunk = weight.getPositionY() - start;
        assertTrue("sank " + sunk, sunk < 60);
        // 1.6 s more pass before the balloon is erased. A drop of more than 100 in the next second
        // then marks a free fall.
        game.run(1.6f);
        game.tap(balloon);
        start = weight.getPositionY();
        game.run(1);
        assertTrue("fell " + (weight.getPositionY() - start), weight.getPositionY() - start > 100);

        // level 12: the star comes to rest on the balance, which counts as a base
        game.load(11);
        // Erasing the plank lets the star come down onto the balance. LevelFinished within 10 s
        // shows the balance counted as a base.
        game.tap(game.plank());
        assertTrue(game.saw("LevelFinished"));

        // levels 3, 6 and 9: circle, L, triangle, cross and Y bricks stand on each other
        game.load(2);
        // Indices 2, 5 and 8 are levels 3, 6 and 9, and each shape class is checked in the level
        // that holds it.
        assertTrue(standsStill(CircleBrick.class));
        game.load(5);
        assertTrue(standsStill(LBrick.class));
        assertTrue(standsStill(TriangleBrick.class));
        game.load(8);
        assertTrue(standsStill(CrossBrick.class));
        assertTrue(standsStill(ScaledBrick.class));
    }
}
