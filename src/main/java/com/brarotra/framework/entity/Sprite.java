/*
 * Entity drawn through a BaseSprite that it owns. Size, frame and drawing are delegated to the
 * graphic, and setPosition and setScale update both the entity and the graphic. update only
 * recomputes bounds, which in turn copies the entity's position and rotation onto the graphic.
 */
package com.brarotra.framework.entity;

import com.brarotra.framework.base.RenderableEntity;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.framework.math.MathUtil;

import javax.microedition.khronos.opengles.GL10;

public class Sprite extends RenderableEntity
{
    private BaseSprite graphic;
    /**
     * Half the diagonal length, refreshed only when setSize changes the size; e.g. width 6 and
     * height 8 give 5.
     */
    private float halfDiagonal;

    public Sprite(float width, float height)
    {
        graphic = new BaseSprite(width, height);
    }

    private void updateHalfDiagonal()
    {
        halfDiagonal = 0.5f * MathUtil.hypot(getWidth(), getHeight());
    }

    @Override
    public void update(float elapsedSeconds)
    {
        // Rebuilding bounds each frame also keeps the graphic aligned with the entity's position
        // and rotation.
        updateBounds();
    }

    @Override
    public void onEvent(Event event) {
    }

    public void setFrame(Integer key)
    {
        graphic.setTextureKey(key);
    }

    @Override
    public void draw(GL10 gl, float elapsedSeconds)
    {
        graphic.renderWithBlend(gl, elapsedSeconds);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        graphic.setScale(scale);
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        graphic.setPosition(x, y);
    }

    @Override
    public void updateBounds()
    {
        super.updateBounds();
        // Reads position and rotation after super.updateBounds so the graphic gets the values just
        // computed.
        graphic.setPositionAndRotation(super.getX(), super.getY(), super.getRotation());
    }

    public void setSize(float size)
    {
        // The height is set to size and the width follows the aspect ratio, so the half diagonal
        // must be recomputed afterwards.
        graphic.setHeightKeepAspect(size);
        updateHalfDiagonal();
    }

    public float getWidth()
    {
        return graphic.getWidth();
    }

    public float getHeight()
    {
        return graphic.getHeight();
    }

    public float getLeft()
    {
        return graphic.getLeft();
    }

    public float getRight()
    {
        return graphic.getRight();
    }

    public float getExtentX()
    {
        return getRight();
    }
}
