/*
 * Holds a piece of text with its position, color, character size and scale, and draws it through
 * TextRenderer.drawText after setting the GL color. TextRenderer.render calls draw on each label
 * it has been given, and nothing is drawn while the text is null.
 */
package com.brarotra.framework.graphics.text;

import com.brarotra.framework.ui.ScreenHelper;

import javax.microedition.khronos.opengles.GL10;

public class TextLabel {
    private int posX;
    private int posY;
    private String text;
    private boolean visible;
    private float red = 1, green = 1, blue = 1, alpha = 1;

    private int charSize = ScreenHelper.getScaledSum(0.03f);
    private float scale = 0.5f;

    public TextLabel() {
        this.visible = true;
    }

    public int getPosX() {
        return posX;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColor(float r, float g, float b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public void setCharSize(int size) {
        charSize = size;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void applyColor(GL10 gl) {
        gl.glColor4f(red, green, blue, alpha);
    }

    public void draw(GL10 gl, TextRenderer textRenderer) {
        if (visible && text != null) {
            applyColor(gl);
            textRenderer.drawText(gl, text, posX, posY, charSize, scale);
        }
    }

    public int getPosY() {
        return posY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCenter(int x, int y) {
        // Uses the current text and charSize, so set those first. For example, "abc" with charSize
        // 20 and scale 0.5, centered at (100, 50), gives position (80, 40).
        setPosition(x - getTextWidth() / 2, y - charSize / 2);
    }

    public int getCharSize()
    {
        return charSize;
    }

    public float getScale()
    {
        return scale;
    }

    public int getTextWidth()
    {
        // Adds one extra character of width, and the product is truncated to int; "abc", charSize
        // 20, scale 0.5 gives 40.
        return text != null ? (int) ((text.length() + 1) * charSize * scale) : 0;
    }

    public String getText()
    {
        return text;
    }
}
