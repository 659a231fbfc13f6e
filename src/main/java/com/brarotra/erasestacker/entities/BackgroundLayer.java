/*
 * Draws one background texture with vertical parallax driven by the shared camera. Each update
 * recomputes the second entry of the rectangle passed to drawTexture from where the camera top
 * sits relative to the world height. draw hands that rectangle over unchanged.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.framework.base.RenderableEntity;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundLayer extends RenderableEntity
{
    /**
     * Computed once at class load from the screen aspect, as 512 times height over width. For a
     * screen 480 high and 800 wide this is 307.2.
     */
    private static final float baseHeight = 512.0f * GraphicsContext.getScreenHeight() / GraphicsContext.getScreenWidth();

    private int[] rect = new int[] { 0, 0, 512, (int) -baseHeight };
    private Integer texture;
    private GraphicsContext.Camera camera;

    public BackgroundLayer(Integer texture)
    {
        this.texture = texture;
        camera = GraphicsContext.getInstance().getCamera();
        setPosition(GraphicsContext.getInstance().getWidth() * 0.5f, GraphicsContext.getInstance().getHeight() * 0.5f);
        setPriority(Renderable.PRIORITY.LOWEST);
        setActive(true);
    }

    @Override
    public void update(float dt)
    {
        float dParallax = 0.7f * baseHeight * (-1.0f + camera.getTop() / camera.getWorldHeight());
        // The value is clamped between baseHeight and 512. With baseHeight 307.2 and top at 1.5
        // times the world height, 307.2 + 0.7 * 307.2 * 0.5 gives 414. With top at or below the
        // world height the offset is zero or negative, so the value stays at baseHeight.
        rect[1] = (int) Math.max(baseHeight, Math.min(512, baseHeight + dParallax));
    }

    @Override
    public void onEvent(Event event)
    {
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        GraphicsContext.getInstance().drawTexture(texture, rect);
    }

}
