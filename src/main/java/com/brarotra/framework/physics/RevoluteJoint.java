/*
 * Called in the order setWorld, setBody, setAnchor, then init. init joins the body to a static
 * ground body at the anchor, with an angle limit and an optional motor. getAngle and
 * getAngularSpeed read the joint afterward.
 */
package com.brarotra.framework.physics;

import com.box2d.a;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

/**
 * Pins a body to the world at an anchor, letting it turn only between two angles.
 */
public class RevoluteJoint
{
    /**
     * The static body every joint is pinned to, one per world.
     */
    private static Body ground;

    private World world;
    private a body;
    private float anchorX;
    private float anchorY;
    private org.jbox2d.dynamics.joints.RevoluteJoint joint;

    public void setWorld(World world)
    {
        this.world = world;
    }

    public void setBody(a body)
    {
        this.body = body;
    }

    /**
     * The pivot, world coordinates in screen units.
     */
    public void setAnchor(float screenX, float screenY)
    {
        anchorX = screenX;
        anchorY = screenY;
    }

    /**
     * Creates the joint; the angles are radians from the body's present angle.
     */
    public void init(float motorSpeed, float maxMotorTorque, float lowerAngle, float upperAngle, boolean enableMotor)
    {
        // Ground is static and shared by every joint; it is made again when the world changes,
        // since a body from another world cannot be joined.
        if (ground == null || ground.getWorld() != world)
            ground = world.createBody(new BodyDef());

        RevoluteJointDef def = new RevoluteJointDef();
        // initialize takes the reference angle from the two bodies' current angles, which is why
        // the limits are relative to the body's present angle.
        def.initialize(ground, body.getBody(), new Vec2(PhysicsManager.toPhysics(anchorX), PhysicsManager.toPhysics(anchorY)));
        def.enableLimit = true;
        def.lowerAngle = lowerAngle;
        def.upperAngle = upperAngle;
        def.enableMotor = enableMotor;
        def.motorSpeed = motorSpeed;
        def.maxMotorTorque = maxMotorTorque;
        joint = (org.jbox2d.dynamics.joints.RevoluteJoint) world.createJoint(def);
    }

    /**
     * Radians.
     */
    public float getAngle()
    {
        return joint.getJointAngle();
    }

    /**
     * Radians per second.
     */
    public float getAngularSpeed()
    {
        return joint.getJointSpeed();
    }
}
