/*
 * A rectangular, clickable UI area defined by a center and a base size, with a scale factor that
 * resizes it around the center. Left and top are derived values that rescale and setCenter keep in
 * step with the center, and contains tests points against them.
 */
package com.brarotra.framework.ui;

import javax.microedition.khronos.opengles.GL10;

public class Widget implements Element
{
    // Design resolution
    public static float referenceWidth = 512;
    public static float referenceHeight = 341.33f;

    public interface Listener
    {
        void onWidgetClicked(Widget widget);
    }

    private boolean enabled = true;

    private Listener listener;

    private float left;
    private float top;
    private float width;
    private float height;

    private float centerX;
    private float centerY;

    private float baseWidth;
    private float baseHeight;


    public Widget(float centerX, float centerY, float width, float height, Widget.Listener l)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        this.baseWidth = width;
        this.baseHeight = height;
        this.listener = l;

        // Derives left, top, width and height from the base size at scale 1.
        rescale(1);
    }

    @Override
    public void click()
    {
        // Disabled widgets ignore clicks, as do widgets without a listener.
        if (enabled && listener != null)
            listener.onWidgetClicked(this);
    }

    /**
     * Width and height are scaled from the base size, never from the current size, so repeated
     * calls don't compound.
     */
    public void rescale(float scale)
    {
        updateWidth(scale);
        updateHeight(scale);
    }

    @Override
    public void draw(GL10 gl, float parentAlpha)
    {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public boolean contains(float x, float y)
    {
        // Strict comparisons leave points exactly on an edge outside.
        return (left < x && x < left + width) && (top < y && y < top + height);
    }

    public void updateWidth(float scaleX)
    {
        width = baseWidth * scaleX;
        // Keeps the box centered: center 100 and width 40 give left 80.
        left = centerX - width * 0.5f;
    }

    /**
     * Preserves the current size by keeping left and top at the same offset from the center;
     * moving center x from 100 to 150 moves left from 80 to 130.
     */
    public void setCenter(float centerX, float centerY)
    {
        float dx = left - this.centerX;
        float dy = top - this.centerY;

        this.centerX = centerX;
        this.centerY = centerY;

        left = dx + this.centerX;
        top = dy + this.centerY;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    public float getCenterX()
    {
        return centerX;
    }

    public void updateHeight(float scaleY)
    {
        height = baseHeight * scaleY;
        top = centerY - height * 0.5f;
    }

    public float getCenterY()
    {
        return centerY;
    }

    public float getBaseWidth()
    {
        return baseWidth;
    }

    public float getBaseHeight()
    {
        return baseHeight;
    }
}
