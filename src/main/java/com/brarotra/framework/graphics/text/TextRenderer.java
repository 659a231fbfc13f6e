/*
 * Draws text from a font texture laid out in 16 columns of square cells of cellSize pixels,
 * passing one crop rectangle per character to GraphicsContext.drawTextureCrop. render draws the
 * labels added with addLabel, and each label calls back into drawText; drawFps writes an "FPS:"
 * prefix followed by three digits. Each path binds the font texture before drawing, and every crop
 * reuses one shared array.
 */
package com.brarotra.framework.graphics.text;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextRenderer {

    private static final char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    private float spacing = 0.5f;
    private int charOffset;
    private int cellSize;
    private int[] charCrop;
    private ArrayList labels;
    private Integer textureId;

    public TextRenderer(Integer textureId, int cellSize, int charOffset) {
        labels = new ArrayList();
        this.textureId = textureId;
        this.cellSize = cellSize;
        this.charOffset = charOffset;
        // Width and height stay fixed. The negative height, together with the extra row added in
        // getCharCrop, makes each crop start at the far edge of its cell and span back one cell.
        charCrop = new int[]{0, 0, cellSize, -cellSize};
    }

    private void drawString(GL11 gl, GL11Ext gl11Ext, String s, int x, int y, int fontSize, float scale) {

        if (s == null) {
            return;
        }

        int bx = 0, by = 0;
        // Columns advance by fontSize*scale truncated to int, rows by the full fontSize. For
        // example, fontSize 20 and scale 0.5 put "ab", a newline and "c" at x, x+10, and then x on
        // y+20.
        int w = (int) (fontSize * scale);
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                bx = 0;
                by++;
            } else {
                GraphicsContext.getInstance().drawTextureCrop(getCharCrop(s.charAt(i)), x + bx * w, y + by * fontSize, fontSize, fontSize);
                bx++;
            }
        }
    }

    /**
     * Returns the shared charCrop, so each call overwrites the previous result; use it before
     * calling again. E.g. 'A' (65), offset 0: column 1, row 4 plus 1, giving charCrop[0]=cellSize,
     * charCrop[1]=5*cellSize.
     */
    private int[] getCharCrop(char cc) {
        int x = (cc + charOffset) % 16;
        int y = (cc + charOffset) / 16 + 1;
        charCrop[0] = x * cellSize;
        charCrop[1] = y * cellSize;
        return charCrop;
    }

    public int getCharOffset() {
        return charOffset;
    }

    public void addLabel(TextLabel label) {
        // TextLabel does not override equals, so this checks identity and each label is held at
        // most once.
        if (!labels.contains(label))
            labels.add(label);
    }

    public void render(GL10 gl, float deltaTime) {
        // Source colors are added unscaled, as for premultiplied alpha; each label then sets its
        // own color in draw.
        gl.glBlendFunc(GL10.GL_ONE,
                GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glColor4f(1, 1, 1, 1);

        TextureManager.getInstance().bindTexture(textureId);
        for (int i = 0; i < labels.size(); i++)
            ((TextLabel) labels.get(i)).draw(gl, this);
    }

    public void drawFps(GL10 gl, int fps, int x, int y, int fontSize, float scale) {
        // gl must implement both GL11 and GL11Ext, or these casts throw ClassCastException.
        GL11 gl11 = (GL11) gl;
        GL11Ext gl11Ext = (GL11Ext) gl;
        gl.glColor4f(1, 1, 1, 1);

        TextureManager.getInstance().bindTexture(textureId);
        drawString(gl11, gl11Ext, "FPS:", x, y, fontSize, scale);
        x += "FPS:".length() * fontSize * scale;
        // Clamped to 0..999 and always drawn as three digits with leading zeros. For example, 57
        // gives 0, 5, 7 and 1234 gives 2, 3, 4.
        fps = Math.max(0, fps) % 1000;
        GraphicsContext.getInstance().drawTextureCrop(getCharCrop(DIGITS[fps / 100]), x, y, fontSize, fontSize);
        x += fontSize * scale;
        GraphicsContext.getInstance().drawTextureCrop(getCharCrop(DIGITS[(fps / 10) % 10]), x, y, fontSize, fontSize);
        x += fontSize * scale;
        GraphicsContext.getInstance().drawTextureCrop(getCharCrop(DIGITS[fps % 10]), x, y, fontSize, fontSize);
        x += fontSize * scale;
    }

    public void drawText(GL10 gl, String text, int x, int y, int fontSize, float scale) {
        GL11 gl11 = (GL11) gl;
        GL11Ext gl11Ext = (GL11Ext) gl;
        TextureManager.getInstance().bindTexture(textureId);
        drawString(gl11, gl11Ext, text, x, y, fontSize, scale);
    }

    public void removeLabel(TextLabel label) {
        labels.remove(label);
    }
}
