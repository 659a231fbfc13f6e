/*
 * A screen-space sprite with an integer position and size that draws a cropped rectangle of a
 * texture through GraphicsContext.drawTextureCrop, without rotation or scale. The crop comes from
 * a TextureRegion or, for a bare key, the whole texture. render sets the GL_ONE blend and
 * premultiplied colour, then binds and draws. Particle reuses one instance, calling
 * setSizeAndCenter and then drawQuad for each particle.
 */
package com.brarotra.framework.graphics.sprite;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegion;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

public class Sprite
{
    private float alpha = 1f;
    private float red = 1f;
    private float green = 1f;
    private float blue = 1f;
    private int width;
    private int height;

    private Integer textureKey;
    private int[] cropRect;
    private int x;
    private int y;

    public Sprite(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int[] getCropRect()
    {
        return cropRect;
    }

    public int getX()
    {
        return x;
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    public static Sprite create(float width, Integer textureKey)
    {
        TextureRegion textureFrame = TextureRegionCache.getInstance().getRegion(textureKey);
        // Height is the aspect ratio times the untruncated width. For example, width 100.7 with
        // aspect 0.5 gives a size of 100 x 50.
        Sprite sprite = new Sprite((int) width, (int) (textureFrame.getAspectRatio() * width));
        sprite.applyFrame(textureFrame);
        return sprite;
    }

    public void setWorldPosition(float worldX, float worldY)
    {
        // World coordinates are converted to screen pixels and truncated.
        x = (int) GraphicsContext.toScreenX(worldX);
        y = (int) GraphicsContext.toScreenY(worldY);
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setSizeAndCenter(int screenCenterX, int screenCenterY, int width, int height)
    {
        this.width = width;
        this.height = height;
        centerAt(screenCenterX, screenCenterY);
    }

    public void applyFrame(TextureRegion textureFrame)
    {
        // The key is set first. If no crop exists yet, setTextureKey briefly crops to the whole
        // texture, and the next line then replaces that crop with the region.
        setTextureKey(textureFrame.getTextureId());
        setCropRect(textureFrame.getX(), textureFrame.getY(), textureFrame.getWidth(), textureFrame.getHeight());
    }

    public void setTextureKey(Integer k)
    {
        textureKey = k;
        // A crop that is already set is kept even when the texture changes, so the whole-texture
        // crop only applies to a sprite that has none.
        if (cropRect == null)
        {
            Vector2 textureSize = TextureManager.getInstance().getTextureSize(textureKey);
            setCropRect(0, 0, (int) textureSize.x, (int) textureSize.y);
        }
    }

    public void applyColor(GL10 gl)
    {
        gl.glColor4f(alpha * red, alpha * green, alpha * blue, alpha);
    }

    public void render(GL10 gl, float dt)
    {
        // The GL_ONE source factor relies on the premultiplied colour from applyColor.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        applyColor(gl);
        bindAndDraw();
    }

    public int getRight()
    {
        return x + width;
    }

    public void applyTextureFrame(Integer key)
    {
        applyFrame(TextureRegionCache.getInstance().getRegion(key));
    }

    public void centerAt(int centerX, int centerY)
    {
        // Uses integer division. For example, width 5 centred at 10 gives x = 8, so the rectangle
        // spans 8 to 13.
        x = centerX - width / 2;
        y = centerY - height / 2;
    }

    // Starts at the bottom edge with a negative height, flipping the crop vertically
    public void setCropRect(int srcX, int srcY, int srcWidth, int srcHeight)
    {
        cropRect = new int[4];
        cropRect[0] = srcX;
        // For example, srcY 10 and height 20 give the crop {srcX, 30, srcWidth, -20}.
        cropRect[1] = srcY + srcHeight;
        cropRect[2] = srcWidth;
        cropRect[3] = -srcHeight;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void bindTexture()
    {
        // Uses the default texture config.
        TextureManager.getInstance().bindTexture(textureKey);
    }

    public void bindAndDraw()
    {
        bindTexture();
        drawQuad();
    }

    public void drawQuad()
    {
        // x and y are the rectangle's corner, not its centre.
        GraphicsContext.getInstance().drawTextureCrop(cropRect, x, y, width, height);
    }
}
