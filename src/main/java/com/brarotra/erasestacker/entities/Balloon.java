/*
 * A brick with a circular body that carries another brick on a simulated rope and pushes itself
 * upward. attach builds the rope joint, sizes the point buffer used for drawing and computes the
 * lift. update then applies that lift every frame, and draw copies the rope's joint positions into
 * the trail while the balloon is waiting. Removing the balloon destroys the rope joint before the
 * brick's own cleanup runs.
 */
package com.brarotra.erasestacker.entities;

import com.box2d.f;
import com.box2d.n;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.Rope;
import com.brarotra.supertumble.R;

import javax.microedition.khronos.opengles.GL10;

public class Balloon extends Brick
{
    /**
     * Both sizes scale with screen height. At 800 pixels the rope is 8 wide and each segment is 32
     * long.
     */
    private static final float ropeWidth = 0.01f * GraphicsContext.getScreenHeight();
    private static final float ropeSegment = ropeWidth * 4.0f;

    private float[] ropePoints;
    private float liftForce;
    private float bodyRadius;

    private Trail rope;
    private Rope ropeJoint;
    private Brick attachedBrick;

    public Balloon(float x, float y, float radius)
    {
        super(radius * 1.1f, radius * 1.1f);
        // The physics circle is half the radius while the sprite is 1.1 times it. distanceTo and
        // intersects therefore test a smaller area than the one drawn.
        bodyRadius = radius * 0.5f;
        createCircleBody(bodyRadius);
        setPosition(x + radius * 0.5f, y + radius * 0.5f);
        setCharacter(Brick.Character.Balloon);
        setAtlas(R.array.altas1_balloon);
    }

    @Override
    public float distanceTo(float x, float y)
    {
        float distance = MathUtil.hypot(x - getPositionX(), y - getPositionY());
        // Points inside the body circle report -1 instead of a distance.
        if (distance < bodyRadius)
            return -1.0f;

        return distance;
    }

    @Override
    protected void onRemoved()
    {
        if (ropeJoint != null)
        {
            ropeJoint.destroy();
            ropeJoint = null;
        }
        super.onRemoved();
    }

    @Override
    public void update(float dt)
    {
        super.update(dt);
        // liftForce stays zero until attach has run, so an unattached balloon gets no lift.
        applyCenterForce(0.0f, liftForce);
    }

    public void attach(Brick brick, float length)
    {
        // Re-attaching drops the previous rope joint first.
        if (ropeJoint != null)
            ropeJoint.destroy();
        attachedBrick = brick;

        // The 1.1 factor adds slack. Length 200 with 32-unit segments gives 6.875, which truncates
        // to 6 segments and a 14-float point buffer.
        int segments = (int) (length / ropeSegment * 1.1f);
        // Both anchors share the balloon's x, and the brick end is offset by length in y.
        ropeJoint = Rope.create(ropeSegment, ropeWidth * 2.0f,
                getBody(), new Vector2(getPositionX(), getPositionY()),
                brick.getBody(), new Vector2(getPositionX(), getPositionY() + length),
                length, segments, 1.0f, 0.0f, 0.0f);
        ropeJoint.build();

        ropePoints = new float[(segments + 1) * 2];
        rope = new Trail(ropePoints);
        rope.setWidth(ropeWidth);
        
        // Upward force from the weight of the balloon, the rope and most of the attached brick
        liftForce = -(getBody().g() + ropeJoint.getMass() + brick.getBody().g() * 0.9f) * PhysicsManager.getInstance().getGravity();
    }

    @Override
    public void draw(GL10 gl, float time)
    {
        // Only a waiting balloon draws its rope and sprite. This path uses ropeJoint, so attach
        // must have run before.
        if (status.equals(Brick.Status.Waiting))
        {
            // Once the carried brick has lost its body, its end point is removed from the joint
            // list and the brick is forgotten. Later frames then skip this step and draw the
            // shorter rope.
            if (attachedBrick != null && attachedBrick.getBody() == null)
            {
                ropeJoint.getJointPoints().removeLast();
                attachedBrick = null;
            }

            int index = 0;
            for (f joint : ropeJoint.getJointPoints())
            {
                n loc = joint.b();
                ropePoints[index * 2] = PhysicsManager.toScreen(loc.b());
                ropePoints[index * 2 + 1] = PhysicsManager.toScreen(loc.c());
                index++;
            }
            // index is the number of points actually filled. It can be fewer than the buffer holds
            // after an end point has been removed.
            rope.setPoints(ropePoints, index);
            gl.glColor4f(0.8509804f, 0.6784314f, 0.50980395f, 1.0f);
            rope.draw(gl, time);
            sprite.renderWithBlend(gl, time);
        }
    }

    @Override
    public boolean intersects(Rect rect)
    {
        // Uses the body radius, not the sprite size.
        return rect.isNearCorner(getPositionX(), getPositionY(), bodyRadius);
    }

    @Override
    protected BrickSparks spawnFragment()
    {
        BrickSparks spark = super.spawnFragment();
        spark.setSparksVisible(false);
        return spark;
    }
}
