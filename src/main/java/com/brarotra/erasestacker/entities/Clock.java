/*
 * A beam on a pivot: a box body with a revolute joint at its center, drawn as three sprites that
 * follow the body. Each update first syncs the sprites with the body, destroying the entity once
 * the body is inactive. It then pushes at the right end when the joint angle is positive and at
 * the left end when it is negative, with a force that grows with the angle. collidesWith checks
 * whether a brick meets the beam's bottom edge within a radius band. Construction registers the
 * clock as a brick handler through PhysicalEntity, and onRemoved unregisters it.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

public class Clock extends PhysicalEntity
{
    /**
     * These scratch buffers are shared by every Clock. collidesWith overwrites them on each call,
     * so their contents only mean something within that call.
     */
    private static Vector2 tmpBox = new Vector2();
    private static float[] tmpPointsA = new float[4];
    private static float[] tmpPointsB = new float[4];
    private static float[] tmpHit = new float[2];

    private BaseSprite balanceSprite;
    private BaseSprite centerSprite;
    private BaseSprite legSprite;

    private RevoluteJoint pendulum;
    private float swingScale;
    private float baseY;

    public Clock(float x, float y, float width)
    {
        baseY = y;
        balanceSprite = new BaseSprite();
        balanceSprite.setTextureKey(R.array.altas2_balance);
        balanceSprite.setWidthKeepAspect(width * 1.05f);
        
        centerSprite = new BaseSprite();
        centerSprite.setTextureKey(R.array.altas2_balancecenter);
        centerSprite.setWidthKeepAspect(width * 0.25f);
        
        legSprite = new BaseSprite();
        legSprite.setTextureKey(R.array.altas2_clockleg2);
        legSprite.setWidthKeepAspect(centerSprite.getWidth() * 0.8f);

        // The body height keeps the balance sprite's aspect at the requested width. A sprite 105
        // wide and 21 high, with width 100, gives a body 20 high.
        float height = balanceSprite.getHeight() * width / balanceSprite.getWidth();
        // initBody is overridden below and runs here after the sprites exist, creating the
        // pendulum joint and swingScale.
        initBody(x, y, width, height);
    }

    @Override
    protected void onRemoved()
    {
        super.onRemoved();
        GameManager.getInstance().removeBrickHandler(this);
    }
    
    @Override
    public void update(float dt)
    {
        syncWithBody();
        
        float speed = pendulum.getAngularSpeed();
        float angle = pendulum.getAngle();
        // An angle of exactly zero applies no force.
        if (angle > 0.0f)
        {
            // The angle is adjusted by half a frame of angular speed. Angle 0.1, speed -2 and dt
            // 0.016 give 0.1 - 0.016 = 0.084 before scaling.
            float force = angle + speed * dt * 0.5f;
            force *= swingScale;
            applyForce((float) Math.sin(angle) * force, -force * (float) Math.cos(angle), balanceSprite.getRight(), balanceSprite.getY());
        }
        else if (angle < 0.0f)
        {
            // This mirrors the positive case with the signs flipped, so the force stays positive.
            // Angle -0.1 with speed 2 also gives 0.084, applied at the left edge instead.
            float force = -angle - speed * dt * 0.5f;
            force *= swingScale;
            applyForce((float) Math.sin(angle) * force, -force * (float) Math.cos(angle), balanceSprite.getLeft(), balanceSprite.getY());
        }
    }

    @Override
    protected void initBody(float x, float y, float width, float height)
    {
        super.initBody(x, y, width, height);

        pendulum = new RevoluteJoint();
        PhysicsManager controller = PhysicsManager.getInstance();
        pendulum.setWorld(controller.getWorld());
        pendulum.setBody(getBody());
        // The joint anchors at the body center placed by super.initBody.
        pendulum.setAnchor(getX(), getY());
        pendulum.init(0.0f, 0.0f, (float) (-Math.PI * 0.2), 0.5235989f, false);
        // Computed once when the body is built, so later gravity changes do not reach the swing
        // force.
        swingScale = getBody().g() * controller.getGravity() * 3.0f;
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        balanceSprite.renderWithBlend(gl, dt);
        centerSprite.renderWithBlend(gl, dt);
        legSprite.renderWithBlend(gl, dt);
    }

    @Override
    public boolean collidesWith(Brick brick, float radius)
    {
        // The body angle is converted to radians before it rotates the scratch vector.
        float angle = MathUtil.toRadians(getAngle());
        tmpBox.x = balanceSprite.getWidth() * 0.5f;
        tmpBox.y = 0.0f;
        tmpBox.rotate(angle);
        // Segment A spans the beam width, centered on getX at the balance sprite's bottom and
        // tilted by the body angle.
        tmpPointsA[0] = getX() - tmpBox.x;
        tmpPointsA[1] = balanceSprite.getBottom() - tmpBox.y;
        tmpPointsA[2] = getX() + tmpBox.x;
        tmpPointsA[3] = balanceSprite.getBottom() + tmpBox.y;

        tmpBox.x = 0.0f;
        tmpBox.y = 10.0f;
        tmpBox.rotate(angle);
        // Segment B runs 10 units from the brick's position along the rotated y axis.
        tmpPointsB[0] = brick.getX();
        tmpPointsB[1] = brick.getY();
        tmpPointsB[2] = tmpPointsB[0] + tmpBox.x;
        tmpPointsB[3] = tmpPointsB[1] + tmpBox.y;
        if (MathUtil.segmentsOverlapRange(tmpPointsA, tmpPointsB, tmpHit))
        {
            float length = MathUtil.hypot(brick.getX() - tmpHit[0], brick.getY() - tmpHit[1]);
            // Only hits farther than half the radius and nearer than the radius count. With radius
            // 20, a hit 12 away counts and one 8 away does not.
            return radius * 0.5f < length && length < radius;
        }
        return false;
    }
    
    public int getTop()
    {
        // Uses the y given at construction, not the body's current position, and truncates the sum
        // to int.
        return (int)(baseY + balanceSprite.getHeight() * 2.0f);
    }
    
    @Override
    public void syncWithBody()
    {
        super.syncWithBody();
        // When the body is inactive the sprites stay where they were and the clock destroys
        // itself.
        if (isBodyActive())
        {
            balanceSprite.setPositionAndRotation(getX(), getY(), getAngle());
            centerSprite.setPosition(getX(), getY());
            legSprite.setPositionAndRotation(getX(), getY(), getAngle() + 90.0f);
        }
        else
            destroy();
    }
}
