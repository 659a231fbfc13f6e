/*
 * Hosts the game's GL surface. Once the surface size is known it builds the physics world and
 * starts the level, resource and score singletons. On each update it advances physics, then pooled
 * effects, then the active manipulator. One static Manipulator slot is shared by all code, and
 * changeManipulator swaps which manipulator is ticked and receives TouchManager point events.
 * isPaused reports true while GameManager shows its menu.
 */
package com.brarotra.erasestacker;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.erasestacker.entities.EffectPool;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.erasestacker.resources.ResourceLoader;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.framework.GLScreenViewBase;
import com.brarotra.framework.Manipulator;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.text.TextRenderer;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.supertumble.MainActivity;
import com.brarotra.supertumble.R;

public class GLScreenView extends GLScreenViewBase
{
    /**
     * Static, so one renderer built from the altas2 drawable is shared by every instance of this
     * view.
     */
    public static TextRenderer textBuilder = new TextRenderer(R.drawable.altas2, 32, -32);

    public GLScreenView(Context context)
    {
        super(context);
        configBase();
    }

    public GLScreenView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        configBase();
    }

    public GLScreenView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        configBase();
    }

    /**
     * Gives the base view the generated R.array class; getDrawableClass supplies R.drawable the
     * same way.
     */
    @Override
    protected Class getArrayClass()
    {
        return R.array.class;
    }

    @Override
    protected Class getDrawableClass()
    {
        return R.drawable.class;
    }

    private void configBase()
    {
    }

    @Override
    protected void initiateInternal(int width, int height)
    {
        // World bounds come from the surface size; for 480 by 800 the call passes -480, -1600, 960
        // and 1600.
        PhysicsManager.getInstance().createWorld(width * -1.0f, height * -2.0f, width * 2.0f, height * 2.0f, 10);
        PhysicsManager.getInstance().setLinearDamping(0);
        PhysicsManager.getInstance().setCapacity(64, 32);
        // The scale depends on the height scale GraphicsContext holds at this point; a height
        // scale of 2 gives 0.025.
        PhysicsManager.setScale(0.05f / GraphicsContext.getInstance().getHeightScale());
        LevelManager.getInstance().init();
        ResourceLoader.getInstance().load(getContext());
        ScoreManager.getInstance().init(getContext());

        GraphicsContext.getInstance().setPortrait(true);
        GraphicsContext.getInstance().getCamera().setDirty(true);
        // The cast requires this view to be hosted by a MainActivity; any other context throws
        // ClassCastException.
        GameManager.getInstance().attachActivity((MainActivity)getContext());
    }

    @Override protected void onUpdateInternal(float timeLength)
    {
        PhysicsManager.getInstance().step(timeLength, 8, 8);
        EffectPool.getInstance().update(timeLength);
        if (currentManipulator != null)
        {
            currentManipulator.tick(timeLength);
        }
    }

    @Override protected boolean isPaused()
    {
        return GameManager.getInstance().isMenuShowing();
    }

    public static Manipulator currentManipulator;
    public static void changeManipulator(Manipulator manipulator)
    {
        // The outgoing manipulator is deactivated, frozen and removed from touch input before the
        // new one is added, so through this method only one manipulator listens at a time; passing
        // null leaves none active.
        if (currentManipulator != null)
        {
            currentManipulator.setActive(false);
            currentManipulator.setFrozen(true);
            TouchManager.getInstance().removePointListener(currentManipulator);
        }

        currentManipulator = manipulator;

        if (currentManipulator != null)
        {
            currentManipulator.setActive(true);
            currentManipulator.setFrozen(false);
            TouchManager.getInstance().addPointListener(currentManipulator);
        }
    }
}
