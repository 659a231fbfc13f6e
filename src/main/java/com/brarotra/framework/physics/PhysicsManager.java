/*
 * Wraps a single JBox2D world, converting between screen units and degrees on the caller's side
 * and physics units and radians inside. Callers call createWorld, make bodies with createBody,
 * shape them with addPolygon or addCircle, then call step each frame. The contact listener only
 * records collisions during world.step, and step dispatches them once the world is free again.
 * Rope, RevoluteJoint and ShapeFactory share the static scale through toPhysics and toScreen.
 * Concave outlines go through signedArea, isConvex and findEar before addPiece makes each piece a
 * fixture.
 */
package com.brarotra.framework.physics;

import com.box2d.a;
import com.brarotra.framework.entity.ManagedItem;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.WorldManifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Settings;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The physics world, on JBox2D. Callers give positions in screen units (pixels, y growing down
 * the screen) and angles in degrees; the world works in physics units (screen units times the
 * scale) and radians. Gravity pulls toward larger y.
 */
public final class PhysicsManager
{
    /**
     * Created eagerly; createWorld replaces the world it holds, so there is one world at a time.
     */
    private static PhysicsManager instance = new PhysicsManager();

    public static PhysicsManager getInstance()
    {
        return instance;
    }

    /**
     * Pieces with less area than this (physics units) are skipped: JBox2D cannot build them.
     */
    private static final float minArea = Settings.linearSlop * Settings.linearSlop;

    /**
     * Physics units per screen unit.
     */
    private static float scale = 1.0f;

    /**
     * Null until createWorld; step returns early while it is null.
     */
    private World world;
    private float gravity;
    private float linearDamping;
    private boolean paused;

    /**
     * The world bounds in screen units, as given; JBox2D needs none.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    /**
     * A capacity hint, as given; JBox2D grows its pools itself.
     */
    private int bodyCapacity;
    private int contactCapacity;

    /**
     * Contacts recorded during a step, dispatched once the step is over.
     */
    private final ArrayList<CollisionEvent> collisions = new ArrayList<CollisionEvent>();
    /**
     * Reused for every contact; postSolve copies the point's x and y into the event at once, since
     * the next contact overwrites the points.
     */
    private final WorldManifold worldManifold = new WorldManifold();

    /**
     * Records the contacts of reporting bodies as collision events.
     */
    private final ContactListener contactListener = new ContactListener()
    {
        @Override
        public void beginContact(Contact contact)
        {
        }

        @Override
        public void endContact(Contact contact)
        {
        }

        @Override
        public void preSolve(Contact contact, Manifold oldManifold)
        {
        }

        // Runs inside world.step while the world is locked, which is why the event is only queued
        // here.
        @Override
        public void postSolve(Contact contact, ContactImpulse impulse)
        {
            // Every body with fixtures is expected to carry the wrapper that createBody stored as
            // user data; the cast reads it back.
            a bodyA = (a) contact.getFixtureA().getBody().getUserData();
            a bodyB = (a) contact.getFixtureB().getBody().getUserData();
            if (!bodyA.isReporting() && !bodyB.isReporting())
                return;

            // Takes the strongest normal impulse over the manifold points, never below zero:
            // impulses 0.4 and 1.2 give 1.2.
            float largest = 0.0f;
            for (int i = 0; i < impulse.count; i++)
                largest = Math.max(largest, impulse.normalImpulses[i]);
            contact.getWorldManifold(worldManifold);
            // Only the first contact point is reported, in physics units; it is not converted to
            // screen units.
            Vec2 point = worldManifold.points[0];
            collisions.add(new CollisionEvent(bodyA.getCollisionId(), bodyB.getCollisionId(), point.x, point.y, largest));
        }
    };

    private PhysicsManager()
    {
    }

    /**
     * Affects only later conversions; sizes and positions already handed to JBox2D keep the scale
     * they were made with.
     */
    public static void setScale(float physicsPerScreen)
    {
        scale = physicsPerScreen;
    }

    /**
     * Divides by the scale: at scale 0.01, 3 physics units are 300 screen units.
     */
    public static float toScreen(float physicsValue)
    {
        return physicsValue / scale;
    }

    /**
     * Multiplies by the scale: at scale 0.01, 300 screen units become 3 physics units.
     */
    public static float toPhysics(float screenValue)
    {
        return screenValue * scale;
    }

    /**
     * Bounds are in screen units; gravity is a magnitude in m/s^2, pulling toward larger y.
     */
    public void createWorld(float minX, float minY, float maxX, float maxY, float gravity)
    {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.gravity = gravity;
        // Gravity goes on y only, so 9.8 becomes (0, 9.8), toward the bottom of the screen. An
        // earlier world and its bodies are dropped from this manager, not destroyed.
        world = new World(new Vec2(0.0f, gravity));
        // Each new World needs the listener set again, or no collisions are recorded.
        world.setContactListener(contactListener);
    }

    public float getGravity()
    {
        return gravity;
    }

    public World getWorld()
    {
        return world;
    }

    /**
     * Applies to bodies created after this call.
     */
    public void setLinearDamping(float damping)
    {
        linearDamping = damping;
    }

    public void setCapacity(int bodies, int contacts)
    {
        bodyCapacity = bodies;
        contactCapacity = contacts;
    }

    /**
     * Advances the world unless paused or there is none, then dispatches the contacts recorded.
     */
    public void step(float dt, int velocityIterations, int positionIterations)
    {
        // While paused nothing is recorded, so no events are held back for later.
        if (paused || world == null)
            return;
        world.step(dt, velocityIterations, positionIterations);
        // Events are dispatched only after world.step returns, so listeners may create or destroy
        // bodies, which JBox2D refuses during a step.
        for (CollisionEvent event : collisions)
            EventDispatcher.getInstance().dispatch(event);
        // Cleared after dispatch so each contact is reported for one step only.
        collisions.clear();
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    /**
     * A dynamic body at the origin, angle 0. It stays in the world until destroyBody.
     */
    public a createBody(ManagedItem owner)
    {
        BodyDef def = new BodyDef();
        def.type = BodyType.DYNAMIC;
        // Damping is read here, which is why setLinearDamping only affects bodies made later.
        def.linearDamping = linearDamping;
        Body body = world.createBody(def);
        a wrapper = new a(body, owner);
        // The user data lets postSolve find the wrapper of each body in a contact; owner may be
        // null, as for rope links.
        body.setUserData(wrapper);
        return wrapper;
    }

    /**
     * Destroys the body with its fixtures and joints.
     */
    public void destroyBody(a body)
    {
        // Its contacts go with it, so it raises no further collision events.
        world.destroyBody(body.getBody());
    }

    public void setTransform(a body, float x, float y, float degrees)
    {
        // At scale 0.01, (100, 50, 90) becomes position (1, 0.5) and angle pi/2 radians.
        body.getBody().setTransform(new Vec2(toPhysics(x), toPhysics(y)), (float) Math.toRadians(degrees));
    }

    public float getX(a body)
    {
        return toScreen(body.getBody().getPosition().x);
    }

    public float getY(a body)
    {
        return toScreen(body.getBody().getPosition().y);
    }

    /**
     * Degrees.
     */
    public float getAngle(a body)
    {
        return (float) Math.toDegrees(body.getBody().getAngle());
    }

    /**
     * Screen units per second.
     */
    public void setVelocity(a body, float vx, float vy)
    {
        body.getBody().setLinearVelocity(new Vec2(toPhysics(vx), toPhysics(vy)));
    }

    /**
     * Screen units per second.
     */
    public void getVelocity(a body, Vector2 out)
    {
        Vec2 velocity = body.getBody().getLinearVelocity();
        out.set(toScreen(velocity.x), toScreen(velocity.y));
    }

    public void setAngularVelocity(a body, float radiansPerSecond)
    {
        // Unlike getAngle, there is no conversion: the rate is radians per second.
        body.getBody().setAngularVelocity(radiansPerSecond);
    }

    /**
     * The force is in physics units.
     */
    public void applyForceToCenter(a body, float fx, float fy)
    {
        body.getBody().applyForceToCenter(new Vec2(fx, fy));
    }

    /**
     * The force is in physics units, the point in screen units.
     */
    public void applyForce(a body, float fx, float fy, float screenX, float screenY)
    {
        body.getBody().applyForce(new Vec2(fx, fy), new Vec2(toPhysics(screenX), toPhysics(screenY)));
    }

    /**
     * An inactive body takes no part in the simulation.
     */
    public void setActive(a body, boolean active)
    {
        body.getBody().setActive(active);
    }

    public boolean isActive(a body)
    {
        return body.getBody().isActive();
    }

    /**
     * Sets the filter of every fixture the body has now.
     */
    public void setCollisionFilter(a body, int category, int mask, int group)
    {
        Filter filter = new Filter();
        filter.categoryBits = category;
        filter.maskBits = mask;
        filter.groupIndex = group;
        // Only fixtures present now change; fixtures added later keep the default filter, so
        // shapes must be added first, as Rope does. JBox2D lets two fixtures collide only when
        // each one's category bits meet the other's mask, so mask 0 means no collisions.
        for (Fixture fixture = body.getBody().getFixtureList(); fixture != null; fixture = fixture.getNext())
            fixture.setFilterData(filter);
    }

    /**
     * points holds x,y pairs in screen units relative to the body; count vertices are read (a
     * closed outline's repeated first point is left out). Either winding; an outline that is
     * concave or has more vertices than JBox2D takes is split into triangles.
     */
    public void addPolygon(a body, float[] points, int count, float density, float friction, float restitution)
    {
        FixtureDef def = fixtureDef(density, friction, restitution);
        ArrayList<Vec2> ring = new ArrayList<Vec2>(count);
        // Reads points[0] to points[2 * count - 1], so the array must hold at least count pairs.
        for (int i = 0; i < count; i++)
            ring.add(new Vec2(toPhysics(points[i * 2]), toPhysics(points[i * 2 + 1])));
        // Counter-clockwise from here on, so a convex corner has a positive cross product.
        if (signedArea(ring) < 0.0f)
            Collections.reverse(ring);

        // A convex outline that JBox2D can take whole becomes a single fixture.
        if (ring.size() <= Settings.maxPolygonVertices && isConvex(ring))
        {
            addPiece(body.getBody(), ring, def);
            return;
        }

        // Ear clipping: each cut takes one triangle off the outline.
        while (ring.size() > 3)
        {
            int ear = findEar(ring);
            // When no ear is found, cutting stops, and any vertices left beyond three get no
            // fixture.
            if (ear < 0)
                break;
            int n = ring.size();
            ArrayList<Vec2> triangle = new ArrayList<Vec2>(3);
            // The triangle keeps the ring's order, so it stays counter-clockwise.
            triangle.add(ring.get((ear + n - 1) % n));
            triangle.add(ring.get(ear));
            triangle.add(ring.get((ear + 1) % n));
            addPiece(body.getBody(), triangle, def);
            ring.remove(ear);
        }
        // The last three vertices form the final triangle, which is also skipped if flat.
        if (ring.size() == 3)
            addPiece(body.getBody(), ring, def);
    }

    /**
     * A circle centred on the body origin; radius in screen units.
     */
    public void addCircle(a body, float radius, float density, float friction, float restitution)
    {
        CircleShape shape = new CircleShape();
        // The radius is scaled like positions: 20 screen units at scale 0.01 is 0.2.
        shape.m_radius = toPhysics(radius);
        FixtureDef def = fixtureDef(density, friction, restitution);
        def.shape = shape;
        body.getBody().createFixture(def);
    }

    /**
     * Package-level so ShapeFactory can share it; the shape is left unset for the caller, and one
     * definition is reused across several createFixture calls with a new shape each time.
     */
    static FixtureDef fixtureDef(float density, float friction, float restitution)
    {
        FixtureDef def = new FixtureDef();
        def.density = density;
        def.friction = friction;
        def.restitution = restitution;
        return def;
    }

    /**
     * Adds one convex piece of at most maxPolygonVertices vertices, unless it has next to no area.
     */
    private static void addPiece(Body body, ArrayList<Vec2> piece, FixtureDef def)
    {
        // The test compares area, not edge length: a piece one slop by one slop sits exactly at
        // the limit.
        if (Math.abs(signedArea(piece)) < minArea)
            return;
        PolygonShape shape = new PolygonShape();
        shape.set(piece.toArray(new Vec2[piece.size()]), piece.size());
        def.shape = shape;
        body.createFixture(def);
    }

    /**
     * Positive for a counter-clockwise ring.
     */
    private static float signedArea(ArrayList<Vec2> ring)
    {
        // Shoelace sum: the square (0,0), (1,0), (1,1), (0,1) adds 0 + 1 + 1 + 0 = 2, giving area
        // 1.
        float sum = 0.0f;
        int n = ring.size();
        for (int i = 0; i < n; i++)
        {
            Vec2 p = ring.get(i);
            Vec2 q = ring.get((i + 1) % n);
            sum += p.x * q.y - q.x * p.y;
        }
        return sum * 0.5f;
    }

    /**
     * Twice the signed area of the triangle pqr.
     */
    private static float cross(Vec2 p, Vec2 q, Vec2 r)
    {
        // Positive when p, q, r turn left: (0,0), (1,0), (0,1) gives 1.
        return (q.x - p.x) * (r.y - p.y) - (q.y - p.y) * (r.x - p.x);
    }

    /**
     * True when no corner of the counter-clockwise ring turns clockwise.
     */
    private static boolean isConvex(ArrayList<Vec2> ring)
    {
        int n = ring.size();
        for (int i = 0; i < n; i++)
        {
            // The cross product is twice the triangle area, so this bound lets a corner whose
            // triangle is under minArea count as straight rather than reflex.
            if (cross(ring.get((i + n - 1) % n), ring.get(i), ring.get((i + 1) % n)) < -2.0f * minArea)
                return false;
        }
        return true;
    }

    /**
     * The index of a vertex that can be cut off the counter-clockwise ring: a flat one (its
     * triangle is then skipped as degenerate), or a convex one whose triangle holds no other
     * vertex. -1 when there is none, as for a self-crossing outline.
     */
    private static int findEar(ArrayList<Vec2> ring)
    {
        int n = ring.size();
        for (int i = 0; i < n; i++)
        {
            Vec2 p = ring.get((i + n - 1) % n);
            Vec2 q = ring.get(i);
            Vec2 r = ring.get((i + 1) % n);
            // Flat corners are returned first, so collinear vertices are dropped before any real
            // ear is cut.
            float corner = cross(p, q, r);
            if (Math.abs(corner) <= 2.0f * minArea)
                return i;
            // A negative corner is reflex and cannot be cut.
            if (corner < 0.0f)
                continue;
            boolean empty = true;
            for (Vec2 v : ring)
            {
                // Vertices are skipped by value, so a copy of a corner point elsewhere in the ring
                // is not tested.
                if (v.equals(p) || v.equals(q) || v.equals(r))
                    continue;
                // All three at or above zero means v lies inside the triangle or on its edge;
                // either blocks the ear.
                if (cross(p, q, v) >= 0.0f && cross(q, r, v) >= 0.0f && cross(r, p, v) >= 0.0f)
                {
                    empty = false;
                    break;
                }
            }
            if (empty)
                return i;
        }
        return -1;
    }
}
