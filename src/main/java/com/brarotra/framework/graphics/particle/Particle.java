/*
 * Represents one particle. update moves it by its velocity scaled by time, changes the velocity by
 * the acceleration, and fades alpha until the particle dies. draw tints a shared Sprite and places
 * it at the particle's screen position.
 */
package com.brarotra.framework.graphics.particle;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Particle
{
    public boolean alive;
    public float x;
    public float y;
    public float velocityX;
    public float velocityY;
    public float accelerationX;
    public float accelerationY;
    public float fadeSpeed;
    public float alpha;
    public float size;
    public float red;
    public float green;
    public float blue;

    public void update(float dt)
    {
        if (alive)
        {
            x += velocityX * dt;
            y += velocityY * dt;
            // Acceleration is added once per update call and is not scaled by dt.
            velocityX += accelerationX;
            velocityY += accelerationY;
            alpha -= fadeSpeed * dt;
            if (alpha <= 0f)
                alive = false;
        }
    }

    public void draw(GL10 gl, Sprite sprite)
    {
        if (alive)
        {
            // The colour is premultiplied by alpha, which suits the GL_ONE source blend that
            // Sprite.render sets.
            gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
            int screenX = (int) GraphicsContext.toScreenX(x);
            int screenY = (int) GraphicsContext.toScreenY(y);
            // The Sprite is shared, so its size and centre are overwritten on each draw. Only
            // drawQuad is called, so the caller must bind the texture first.
            sprite.setSizeAndCenter(screenX, screenY, (int) size, (int) size);
            sprite.drawQuad();
        }
    }
}
