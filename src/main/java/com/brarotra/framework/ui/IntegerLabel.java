/*
 * A widget showing an integer through a sprite sized and centered to the widget's box, hidden
 * while disabled.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.graphics.sprite.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class IntegerLabel extends Widget
{
    public Sprite label;

    public IntegerLabel(float centerX, float centerY, float width, float height, Widget.Listener l)
    {
        super(centerX, centerY, width, height, l);

        // Sprite size and center are truncated to whole pixels.
        label = new Sprite((int)width, (int)height);
        label.centerAt((int) centerX, (int) centerY);
    }

    public void setValue(int value)
    {
        // The value is boxed and passed to the sprite as its texture frame.
        label.applyTextureFrame(Integer.valueOf(value));
    }

    @Override
    public void draw(GL10 gl, float parentAlpha)
    {
        if (isEnabled())
            label.render(gl, parentAlpha);
    }

    @Override
    public void setCenter(float centerX, float centerY)
    {
        super.setCenter(centerX, centerY);
        // Reads the center back from the base class after it has moved, re-centering the sprite to
        // match.
        label.centerAt((int) getCenterX(), (int) getCenterY());
    }
}
