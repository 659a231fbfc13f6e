/*
 * Ties the GL surface lifecycle to the game loop. Surface creation sets up graphics, textures and
 * the region cache from the resource classes the subclass supplies. Every size change resizes the
 * graphics and restarts the frame clock. Each frame turns the time since the last frame into
 * seconds before running the steps, and touches and keys are ignored until the first size arrives.
 */
package com.brarotra.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.input.TouchManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view and its own renderer. The first size starts the game (initiateInternal);
 * each frame runs input, event delivery, then, unless paused, the update of the objects and of the
 * game, and draws.
 */
public abstract class GLScreenViewBase extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * Set once, on the first onSurfaceChanged. Until then frames, touches and keys are dropped,
     * because initiateInternal has not run.
     */
    private boolean initiated;
    private long lastFrameTime;

    public GLScreenViewBase(Context context)
    {
        super(context);
        // Registers this view as its own renderer, so the GL thread calls the three renderer
        // methods below.
        setRenderer(this);
    }

    public GLScreenViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setRenderer(this);
    }

    /**
     * The resource classes the game supplies: TextureRegionCache reads the array class, and
     * TextureManager reads the drawable class.
     */
    protected abstract Class getArrayClass();

    protected abstract Class getDrawableClass();

    protected abstract void initiateInternal(int width, int height);

    protected abstract void onUpdateInternal(float timeLength);

    protected abstract boolean isPaused();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Runs on every surface creation, including when a lost GL context is recreated, so these
        // setups repeat each time.
        GraphicsContext.getInstance().onSurfaceCreated(gl);
        TextureManager.getInstance().initialize(gl, 0, getDrawableClass());
        TextureRegionCache.getInstance().initialize(getArrayClass());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        GraphicsContext.getInstance().resize(width, height);
        if (!initiated)
        {
            initiated = true;
            initiateInternal(width, height);
        }
        // Restarting the clock here keeps the first frame after a resize or resume from counting
        // the whole gap as elapsed time.
        lastFrameTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (!initiated)
            return;
        long now = SystemClock.uptimeMillis();
        // Converts milliseconds to seconds: a 16 ms gap gives 0.016.
        float elapsed = (now - lastFrameTime) / 1000.0f;
        lastFrameTime = now;

        // Input and event delivery run even while paused, so menus keep responding. Only the
        // object and game updates stop.
        TouchManager.getInstance().update();
        EventDispatcher.getInstance().update();
        if (!isPaused())
        {
            ObjectManager.getInstance().update(elapsed);
            onUpdateInternal(elapsed);
        }

        // Clears only the colour buffer before the graphics context draws what it holds.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        GraphicsContext.getInstance().render(gl, elapsed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!initiated)
            return false;
        // Positions are truncated to whole pixels and queued with the masked action, which drops
        // the pointer index bits.
        TouchManager.getInstance().addPoint((int) event.getX(), (int) event.getY(), event.getActionMasked());
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key codes go into the same touch manager. Returning the superclass result leaves the
        // usual key handling in place.
        if (initiated)
            TouchManager.getInstance().addId(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
