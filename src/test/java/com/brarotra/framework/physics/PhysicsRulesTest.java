/*
 * Tests PhysicsManager on the world the game builds, with rectangular bodies made by box. step
 * advances the world in 1/60 s steps and then updates the EventDispatcher, so collision events
 * queued during the steps reach the listener added in world before the asserts. The manager is a
 * singleton, so createWorld runs again before each test, and anything a test changes, such as
 * pausing, it undoes itself.
 */
package com.brarotra.framework.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.box2d.a;
import com.brarotra.framework.entity.ManagedItem;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The physics rules the bricks rest on, on the scale and world the game sets up (800 x 480).
 */
public class PhysicsRulesTest
{
    private final PhysicsManager physics = PhysicsManager.getInstance();
    private final List<CollisionEvent> collisions = new ArrayList<CollisionEvent>();

    /**
     * The owner's only behaviour is a fixed id, which the body reports in collisions when no
     * explicit id is set.
     */
    private static ManagedItem owner(int id)
    {
        return new ManagedItem()
        {
            public void update(float elapsedSeconds) {}
            public void setId(int newId) {}
            public int getId() { return id; }
            public void start() {}
            public boolean isStarted() { return false; }
        };
    }

    private a box(int id, float x, float y, float width, float height)
    {
        a body = physics.createBody(owner(id));
        physics.setTransform(body, x, y, 0);
        // The rectangle is a closed outline of four corners around the body's centre; its fifth
        // point repeats the first.
        float w = width / 2, h = height / 2;
        physics.addPolygon(body, new float[] { -w, -h, w, -h, w, h, -w, h, -w, -h }, 4, 1, 0.5f, 0);
        return body;
    }

    private void step(float seconds)
    {
        // The float sum of 1/60 can fall just short of the target, so one extra step may run.
        for (float t = 0; t < seconds; t += 1 / 60f)
            physics.step(1 / 60f, 8, 8);
        EventDispatcher.getInstance().update();
    }

    @Before
    public void world()
    {
        physics.createWorld(-800, -960, 1600, 960, 10);
        PhysicsManager.setScale(0.05f / 1.5f);
        EventDispatcher.getInstance().addListener(EventType.Collide, event -> collisions.add((CollisionEvent) event));
    }

    @Test
    public void gravityPullsTowardLargerYOntoAStaticBase()
    {
        a base = box(1, 400, 400, 300, 40);
        base.setStatic(true);
        a brick = box(2, 400, 200, 60, 60);
        step(3);
        // The base's top is at 400 - 20 = 380, so the 60 px brick rests with its centre at 380 -
        // 30 = 350.
        assertEquals(350, physics.getY(brick), 2);
        physics.setPaused(true);
        physics.setTransform(brick, 400, 100, 0);
        step(1);
        assertEquals("paused: no step", 100, physics.getY(brick), 0.01);
        // The world is unpaused again because the manager is shared with the other tests.
        physics.setPaused(false);
    }

    @Test
    public void contactsOfReportingBodiesCarryBothIdsAndAnImpulse()
    {
        a base = box(7, 400, 400, 300, 40);
        base.setStatic(true);
        // c(true) turns on contact reporting for the base, and a(99) gives it an explicit
        // collision id in place of its owner's 7.
        base.c(true);
        base.a(99);
        box(3, 400, 300, 60, 60);
        // Neither body of the pair at x = 700 reports contacts, so no events come from that pair.
        a quiet = box(4, 700, 300, 60, 60);
        a quietBase = box(5, 700, 400, 100, 40);
        quietBase.setStatic(true);
        step(1);

        assertFalse(collisions.isEmpty());
        for (CollisionEvent collision : collisions)
        {
            assertEquals("the explicit id stands for the base", 3, collision.getOtherId(99));
            assertEquals(99, collision.getOtherId(3));
            // A body that is not part of the contact gets -100.
            assertEquals("not a party", -100, collision.getOtherId(4));
        }
        float impulse = 0;
        for (CollisionEvent collision : collisions)
            impulse = Math.max(impulse, collision.getContact().getImpulse());
        assertTrue(impulse > 0);
        // The contact is at the base's top, y = 380 px, given in physics units.
        assertEquals("contact point in physics units", PhysicsManager.toPhysics(380), collisions.get(0).getContact().getY(), 0.1);
    }

    @Test
    public void filtersKeepSparksOffBricksButOnTheBase()
    {
        a base = box(1, 400, 400, 400, 40);
        base.setStatic(true);
        a brick = box(2, 400, 300, 200, 40);
        physics.setCollisionFilter(brick, 1, 3, 1);
        a spark = box(3, 400, 200, 20, 20);
        physics.setCollisionFilter(spark, 4, 1, 2);
        step(2);
        // The brick rests on the base: 380 - 20 = 360.
        assertEquals("brick on the base", 360, physics.getY(brick), 2);
        // 370 is the base's top less the spark's half height, so the spark passed the brick, whose
        // top is at 340, and rests on the base.
        assertEquals("spark through the brick onto the base", 370, physics.getY(spark), 2);
    }

    @Test
    public void ropeHangsItsSegmentsBetweenTwoBodiesAndGoesWithThem()
    {
        a balloon = box(1, 400, 100, 40, 40);
        balloon.setStatic(true);
        a brick = box(2, 400, 300, 40, 40);
        Rope rope = Rope.create(32, 16, balloon, new Vector2(400, 120), brick, new Vector2(400, 280), 160, 5, 1, 0, 0);
        rope.build();
        assertEquals(6, rope.getJointPoints().size());
        assertTrue(rope.getMass() > 0);
        step(2);
        // There is no base under this brick, so only the rope keeps it above 330.
        assertTrue("the rope holds the brick up", physics.getY(brick) < 330);
        physics.destroyBody(brick);
        rope.destroy();
        int bodies = physics.getWorld().getBodyCount();
        // destroy removes the rope's segment bodies as well, so only the balloon is left.
        assertEquals("only the balloon is left", 1, bodies);
    }

    @Test
    public void revoluteJointKeepsTheBalanceWithinItsLimits()
    {
        a balance = box(1, 400, 300, 300, 20);
        RevoluteJoint joint = new RevoluteJoint();
        joint.setWorld(physics.getWorld());
        joint.setBody(balance);
        joint.setAnchor(400, 300);
        // The angle limits are -0.2π and π/6 (about 0.52 rad).
        joint.init(0, 0, (float) (-Math.PI * 0.2), (float) (Math.PI / 6), false);
        a weight = box(2, 520, 250, 40, 40);
        step(3);
        assertEquals("on its pivot", 400, physics.getX(balance), 1);
        assertTrue(joint.getAngle() <= Math.PI / 6 + 0.1);
        // The weight lands 120 px right of the pivot, so it turns the balance past 0.3 rad, but no
        // more than the upper limit plus 0.1.
        assertTrue("the weight tips it", joint.getAngle() > 0.3);
        assertTrue(physics.getY(weight) > 250);
    }
}
