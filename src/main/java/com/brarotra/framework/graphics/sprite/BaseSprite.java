/*
 * Holds a sprite's world position, rotation, scale, size, colour and texture, and draws it as a
 * textured quad through GraphicsContext. render sets the transform, then binds the texture and
 * draws the shared vertex buffer with this sprite's own UV buffer. The texture comes either from a
 * TextureRegion, which also supplies UVs and an aspect ratio, or from a bare texture key measured
 * through TextureManager. render does not set colour; renderWithBlend applies it before rendering.
 */
package com.brarotra.framework.graphics.sprite;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegion;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.util.ResourceNames;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Encapsulates position, scale, rotation, and texture coordinates of a sprite
 */
public class BaseSprite
{
    private TextureRegion textureFrame;
    private Integer textureKey;

    private float width;
    private float height;
    private float red = 1f;
    private float green = 1f;
    private float blue = 1f;
    private float alpha = 1f;

    private float rotation;

    /**
     * Starts as the context's texture-coordinate buffer until setUvCoords swaps in a new one.
     */
    protected FloatBuffer uvBuffer = GraphicsContext.getInstance().getTexCoordBuffer();
    /**
     * bindTexture passes this config, so a texture uploaded on a first bind from here gets its
     * filtering and wrapping.
     */
    private TextureManager.TextureConfig textureConfig = TextureManager.getInstance().getDefaultConfig();

    // Indicates if sprite is visible
    private boolean visible = true;

    private Vector2 position = new Vector2();
    private float scale = 1f;
    private boolean dirty = false;

    public BaseSprite()
    {

    }

    public BaseSprite(float width, float height)
    {
        setWidth(width);
        setHeight(height);
    }

    public void render()
    {
        // applyTransform draws nothing; the quad itself is drawn by drawTexturedShape.
        if (isVisible())
        {
            applyTransform();
            drawTexturedShape();
        }
    }

    public void update(float timeDelta)
    {

    }

    public void setPosition(float x, float y)
    {
        // Keeps the current rotation.
        setPositionAndRotation(x, y, getRotation());
    }

    /**
     * The rotation is stored as given; only setRotation normalises it.
     */
    public void setPositionAndRotation(float x, float y, float rotation)
    {
        position.set(x, y);
        this.rotation = rotation;
    }

    public void setTextureFrame(TextureRegion textureFrame)
    {
        // The region's texture id becomes the key that later binds use.
        textureKey = textureFrame.getTextureId();
        this.textureFrame = textureFrame;
        setUvCoords(textureFrame.getUvs());
    }

    public void applyColor(GL10 gl)
    {
        gl.glColor4f(alpha * red, alpha * green, alpha * blue, alpha);
    }

    public void renderWithBlend(GL10 gl, float dt)
    {
        // GL_ONE as the source factor expects premultiplied colour, which applyColor provides:
        // alpha 0.5 with white gives (0.5, 0.5, 0.5, 0.5).
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        applyColor(gl);
        render();
    }

    public void setTextureKey(Integer k)
    {
        setTextureFrame(TextureRegionCache.getInstance().getRegion(k));
    }

    public void setUvCoords(float[] uvCoords)
    {
        // Replaces the buffer reference rather than writing into the current buffer, so the buffer
        // taken from GraphicsContext is left unchanged.
        uvBuffer = ResourceNames.createFloatBuffer(uvCoords);
    }

    public void setWidthKeepAspect(float width)
    {
        float aspect;
        // The aspect is height over width. For example, a 64x32 texture with no region gives 32/64
        // = 0.5, so a width of 10 becomes a height of 5.
        if (textureFrame != null)
            aspect = textureFrame.getAspectRatio();
        else
        {
            // Without a region, textureKey must already be set; TextureManager decodes the
            // resource to measure it if the size is not known yet.
            Vector2 size = TextureManager.getInstance().getTextureSize(textureKey);
            aspect = size.y / size.x;
        }
        setWidth(width);
        setHeight(aspect * width);
    }

    public TextureRegion getTextureFrame()
    {
        return textureFrame;
    }

    public void setHeightKeepAspect(float height)
    {
        float aspect;
        // Uses the inverse ratio, width over height, so the width is derived from the height.
        if (textureFrame != null)
            aspect = 1f / textureFrame.getAspectRatio();
        else
        {
            Vector2 size = TextureManager.getInstance().getTextureSize(textureKey);
            aspect = size.x / size.y;
        }
        setHeight(height);
        setWidth(aspect * height);
    }

    public void bindTexture()
    {
        TextureManager.getInstance().bindTextureWithConfig(textureKey, textureConfig);
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public float getWidth()
    {
        return width;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    public float getHeight()
    {
        return height;
    }

    public void setRotation(float rotationDegrees)
    {
        // Only this setter normalises the angle.
        rotation = MathUtil.normalizeDegrees(rotationDegrees);
    }

    public float getX()
    {
        return position.x;
    }

    public float getY()
    {
        return position.y;
    }

    public float getRotation()
    {
        return rotation;
    }

    /**
     * The edges treat position as the centre and ignore scale, unlike applyTransform.
     */
    public float getLeft()
    {
        return getX() - 0.5f * getWidth();
    }

    public float getRight()
    {
        return getX() + 0.5f * getWidth();
    }

    public float getBottom()
    {
        return getY() - 0.5f * getHeight();
    }

    public float getTop()
    {
        return getY() + 0.5f * getHeight();
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void applyTransform()
    {
        // Scale enlarges the drawn size only; getWidth and the edge getters ignore it.
        GraphicsContext.getInstance().setTransform(getX(), getY(), getWidth() * getScale(), getHeight() * getScale(), getRotation());
    }

    public void drawTexturedShape()
    {
        // Binds before drawing because drawQuad uses whichever texture is currently bound.
        bindTexture();
        GraphicsContext.getInstance().drawQuad(GraphicsContext.getInstance().getVertexBuffer(), uvBuffer);
    }
}
