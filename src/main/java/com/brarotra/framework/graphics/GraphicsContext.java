/*
 * Holds one shared OpenGL ES 1.x drawing state for the app. onSurfaceCreated stores the GL
 * handles, sets fixed render state and builds the index, vertex and texture-coordinate buffers.
 * resize sets the viewport and the camera projection, and render passes each frame to a
 * RenderQueue of Renderable objects. The static helpers reach the singleton and its Camera, which
 * maps between screen pixels and world coordinates. The drawing methods use the stored GL handles,
 * so they need onSurfaceCreated to have run first.
 */
package com.brarotra.framework.graphics;

import android.opengl.GLU;

import com.brarotra.framework.graphics.vbo.BufferObjectRegistry;
import com.brarotra.framework.graphics.vbo.IndexBuffer;
import com.brarotra.framework.graphics.vbo.VertexBuffer;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.util.ResourceNames;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GraphicsContext
{
    public static GraphicsContext getInstance()
    {
        return instance;
    }
    
    public static int getScreenWidth()
    {
        return getInstance().getWidth();
    }

    public static float toScreenX(float worldX)
    {
        return getInstance().getCamera().toScreenX(worldX);
    }
    
    public static int getScreenHeight()
    {
        return getInstance().getHeight();
    }
    
    public static float toScreenY(float worldY)
    {
        return getInstance().getCamera().toScreenY(worldY);
    }
    
    public static float toWorldX(float screenX)
    {
        return getInstance().getCamera().toWorldX(screenX);
    }
    
    public static float toWorldY(float screenY)
    {
        return getInstance().getCamera().toWorldY(screenY);
    }
    
    /**
     * The quad is unit-sized and centred on the origin. Its corners are ordered so that drawQuad's
     * 4-vertex triangle strip covers it, and QUAD_TEX_COORDS gives the matching texture corner for
     * each vertex.
     */
    public static final float[] QUAD_VERTICES = { -0.5f, -0.5f, -0.5f, 0.5f,
        0.5f, -0.5f, 0.5f, 0.5f };

    public static final float[] QUAD_TEX_COORDS = { 0, 0, 0, 1, 1, 0, 1, 1 };

    // Created after the quad arrays, which its buffers are built from.
    private static GraphicsContext instance = new GraphicsContext();

    private float[] portraitTexCoords = null;
    private float[] landscapeTexCoords = null;
    
    private FloatBuffer portraitTexCoordBuffer;
    private FloatBuffer landscapeTexCoordBuffer;

    private int[] portraitCrop;
    private int[] landscapeCrop;
    
    private VertexBuffer vertexVbo;
    private VertexBuffer texCoordVbo;
    private IndexBuffer indexVbo;

    private GL10 gl;
    private GL11 gl11;
    private GL11Ext glExt;

    private RenderQueue renderQueue;
    
    private boolean active;
    private boolean viewportSet;
    
    private int width;
    private int height;
    private float invWidth;
    private float invHeight;
    private float widthScale;
    private float heightScale;
    
    /**
     * Calling setPortrait(false) fills the crop arrays and tex-coord buffers, so drawTexture has
     * data before anyone picks an orientation.
     */
    private GraphicsContext()
    {
        renderQueue = new RenderQueue();
        setPortrait(false);
    }

    private Camera camera = new Camera();

    private float[] clearColor = { 0, 0, 0, 1 };

    private final FloatBuffer quadVertexBuffer = ResourceNames.createFloatBuffer(QUAD_VERTICES);
    private final FloatBuffer quadTexCoordBuffer = ResourceNames.createFloatBuffer(QUAD_TEX_COORDS);

    /**
     * When no index buffer exists yet, onSurfaceCreated uses this size.
     */
    private int quadCapacity = 512;

    /**
     * Builds six indices per quad, forming two triangles over four consecutive vertices that share
     * the edge between the second and third vertex. Quad 1, for example, gets 4,5,6,5,7,6. It
     * needs gl11, so it can only run after onSurfaceCreated, and it reuses an existing
     * IndexBuffer.
     */
    public void initIndices(int maxQuads)
    {
        quadCapacity = maxQuads;
        short[] indices = new short[6*maxQuads];
        for (int i = 0; i < maxQuads; ++i)
        {
            indices[i * 6 + 0] = (short)(i * 4 + 0);
            indices[i * 6 + 1] = (short)(i * 4 + 1);
            indices[i * 6 + 2] = (short)(i * 4 + 2);
            indices[i * 6 + 3] = (short)(i * 4 + 1);
            indices[i * 6 + 4] = (short)(i * 4 + 3);
            indices[i * 6 + 5] = (short)(i * 4 + 2);
        }
        if (indexVbo == null)
            indexVbo = new IndexBuffer();
        indexVbo.setData(gl11, ShortBuffer.wrap(indices), GL11.GL_STATIC_DRAW);
    }
    
    /**
     * Only the first call takes on the given size and centres the camera on half of it, so 800x480
     * gives a center of 400,240. Later calls ignore the new width and height, apply the existing
     * camera projection again, and reset the viewport to the stored size.
     */
    public void resize(int width, int height)
    {
        if (!viewportSet)
        {
            setWidth(width);
            setHeight(height);
            camera.setCenter(width / 2, height / 2);
            viewportSet = true;
        }
        else
        {
            camera.apply();
        }
        
        gl.glViewport(0, 0, this.width, this.height);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Ends back in modelview mode, so setTransform's glLoadIdentity acts on modelview and not on
     * this projection.
     */
    private void setOrtho(float left, float right, float bottom, float top)
    {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, left, right, bottom, top);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

    }

    public void addRenderable(Renderable robj)
    {
        renderQueue.add(robj);
    }

    /**
     * Binds the texture and draws it over the whole stored screen size, using the crop rectangle
     * for the chosen orientation.
     */
    public void drawTexture(Integer texId, boolean landscape)
    {
        TextureManager.getInstance().bindTexture(texId);
        if (landscape)
            drawTextureCrop(landscapeCrop, 0, 0, width, height);
        else
            drawTextureCrop(portraitCrop, 0, 0, width, height);
    }
    
    public void drawTexture(Integer texId, int[] crop)
    {
        TextureManager.getInstance().bindTexture(texId);
        drawTextureCrop(crop, 0, 0, width, height);
    }

    /**
     * Vertices and texture coordinates are 2 floats each, read from client arrays that
     * onSurfaceCreated enabled.
     */
    public void drawQuad(FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer)
    {
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * The casts need the GL object to implement GL11 and GL11Ext, or they throw
     * ClassCastException.
     */
    public void onSurfaceCreated(GL10 gl)
    {
        this.gl = gl;
        gl11 = (GL11)gl;
        glExt = (GL11Ext)gl;
        gl.glShadeModel( GL10.GL_SMOOTH );
        gl.glDisable( GL10.GL_ALPHA_TEST );
        gl.glDisable( GL10.GL_LIGHTING );
        gl.glDisable( GL10.GL_DEPTH_TEST );
        gl.glDisable( GL10.GL_DITHER );
        gl.glEnable( GL10.GL_TEXTURE_2D );
        gl.glEnable( GL10.GL_BLEND );
        gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
        gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
        applyClearColor(gl);
        
        // Buffers of an earlier context are dropped, then built again in this one.
        BufferObjectRegistry.getInstance().release(gl11);
        BufferObjectRegistry.getInstance().create(gl11);

        // initIndices uploads through gl11, which has just been assigned above.
        if (indexVbo == null)
            initIndices(quadCapacity);
        
        if (vertexVbo == null)
        {
            vertexVbo = new VertexBuffer();
            vertexVbo.setData(gl11, getVertexBuffer(), GL11.GL_STATIC_DRAW);
        }
        if (texCoordVbo == null)
        {
            texCoordVbo = new VertexBuffer();
            texCoordVbo.setData(gl11, getTexCoordBuffer(), GL11.GL_STATIC_DRAW);
        }
    }

    public void render(GL10 gl, float elapsedSeconds)
    {
        renderQueue.render(gl, elapsedSeconds);
    }

    /**
     * The crop arrays follow the draw-texture crop layout of u, v, width, height in texels. Their
     * negative height flips the image vertically, reading upward from row v. Landscape swaps the
     * dimensions of portrait.
     */
    public void setPortrait(boolean portrait)
    {
        if (portrait)
        {
            portraitTexCoords = new float[] { 0, 0, 0, 0.9375f, 0.78125f, 0, 0.78125f, 0.9375f };
            landscapeTexCoords = new float[] { 0, 0, 0, 0.78125f, 0.9375f, 0, 0.9375f, 0.78125f };
            portraitCrop = new int[] { 0, 480, 800, -480 };
            landscapeCrop = new int[] { 0, 800, 480, -800 };
        }
        else
        {
            portraitTexCoords = new float[] { 0, 0, 0, 0.666f, 1, 0, 1, 0.666f };
            landscapeTexCoords = new float[] { 0, 0, 0, 1, 0.666f, 0, 0.666f, 1 };
            portraitCrop = new int[] { 0, 341, 512, -341 };
            landscapeCrop = new int[] { 0, 512, 341, -512 };
        }
        portraitTexCoordBuffer = ResourceNames.createFloatBuffer(portraitTexCoords);
        landscapeTexCoordBuffer = ResourceNames.createFloatBuffer(landscapeTexCoords);
    }
    
    /**
     * y counts from the top, but glDrawTexiOES places from the bottom-left of the window, hence
     * this.height-(y+height). A 100-pixel-high image at y 0 on a 480-high screen is drawn at
     * window y 380. The height parameter hides the field, which is why the field is written
     * this.height.
     */
    public void drawTextureCrop(int[] crop, int x, int y, int width, int height)
    {
        gl11.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
        glExt.glDrawTexiOES(x, this.height-(y+height), 0, width, height);
    }

    /**
     * Clamping to 1 keeps 1f / width finite. widthScale is width/480, so 960 gives 2.
     */
    public void setWidth(int width)
    {
        if (width < 1)
            width = 1;
        
        this.width = width;
        this.invWidth = 1f / width;
        this.widthScale = this.width / 480.0f;
    }

    public void removeRenderable(Renderable robj)
    {
        renderQueue.remove(robj);
    }

    public void applyClearColor(GL10 gl)
    {
        gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
    }

    /**
     * Clamped the same way as width. heightScale is height/320, so 640 gives 2.
     */
    public void setHeight(int height)
    {
        if (height < 1)
            height = 1;
        
        this.height = height;
        this.invHeight = 1f / height;
        this.heightScale = this.height / 320.0f;
    }

    public boolean containsRenderable(Renderable robj)
    {
        return renderQueue.contains(robj);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Texturing is off during the full-screen draw, so black at the given alpha is blended over
     * the scene. The blend function and color are still set after this returns.
     */
    public void drawFadeOverlay(float alpha)
    {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(0, 0, 0, alpha);
        drawTexture(-1, false);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
    
    public GL10 getGL()
    {
        return this.gl;
    }

    public GL11 getGL11()
    {
        return this.gl11;
    }
    
    public boolean isActive()
    {
        return active;
    }

    public FloatBuffer getVertexBuffer()
    {
        return quadVertexBuffer;
    }

    public FloatBuffer getTexCoordBuffer()
    {
        return quadTexCoordBuffer;
    }
    
    /**
     * Replaces the modelview matrix. The call order means a vertex is scaled first, then rotated
     * about the origin, then moved to x,y, so with the unit quad sx and sy become its size.
     */
    public void setTransform(float x, float y, float sx, float sy, float rotationDegrees)
    {
        gl.glLoadIdentity();
        gl.glTranslatef(x, y, 0);
        gl.glRotatef(rotationDegrees, 0, 0, 1);
        gl.glScalef(sx, sy, 1);
    }
    
    public float getWidthScale()
    {
        return widthScale;
    }
    
    public float getHeightScale()
    {
        return heightScale;
    }
    
    public Camera getCamera()
    {
        return this.camera;
    }
    
    /**
     * Maps world = (screen − half screen size) × zoom + center, and the toScreen methods invert
     * this. zoom starts at 1 and has no setter here, so one world unit equals one pixel.
     */
    public class Camera
    {
        private float centerX;
        private float centerY;
        
        private float left;
        private float right;
        private float bottom;
        private float top;
        
        private float zoom = 1;
        /**
         * The bounds used by isVisible, getBottom and getTop are only recomputed in setCenter
         * while this is true. Otherwise they keep their earlier values, which start at 0.
         */
        private boolean dirty;
        
        public void setDirty(boolean dirty)
        {
            this.dirty = dirty;
        }
        
        private void updateBounds()
        {
            left = toWorldX(0);
            right = toWorldX(GraphicsContext.this.getWidth());
            bottom = toWorldY(0);
            top = toWorldY(GraphicsContext.this.getHeight());
        }
        
        /**
         * The bottom argument is larger than top, so world y grows downward on screen. An 800x480
         * view centred at 400,240 gives left 0, right 800, bottom 480, top 0.
         */
        public void apply()
        {
            setOrtho(centerX - getWorldWidth() * 0.5f, centerX + getWorldWidth() * 0.5f, centerY + getWorldHeight() * 0.5f, centerY - getWorldHeight() * 0.5f);
        }
        
        public void setCenter(float x, float y)
        {
            this.centerX = x;
            this.centerY = y;
            this.apply();
            if (dirty)
                updateBounds();
        }
        
        /**
         * Places the center half a world height above the given edge. With height 480,
         * setBottom(0) gives centerY 240.
         */
        public void setBottom(float bottom)
        {
            setCenter(centerX, 0.5f * getWorldHeight() + bottom);
        }
        
        /**
         * With height 480, setTop(480) gives centerY 240.
         */
        public void setTop(float top)
        {
            setCenter(centerX, top - 0.5f * getWorldHeight());
        }
        
        /**
         * Treats the point as a circle and tests it against bounds widened by radius, with strict
         * comparisons. The result is only current if dirty was set when the center last changed.
         */
        public boolean isVisible(float x, float y, float radius)
        {
            return left - radius < x && x < right + radius && bottom - radius < y && y < top + radius;
        }
        
        public float getBottom()
        {
            return bottom;
        }
        
        public float getTop()
        {
            return top;
        }
        
        public float toWorldX(float screenX)
        {
            return (screenX - 0.5f * GraphicsContext.this.width) * zoom + centerX;
        }
        
        public float toWorldY(float screenY)
        {
            return (screenY - 0.5f * GraphicsContext.this.height) * zoom + centerY;
        }
        
        
        public float toScreenX(float worldX)
        {
            return (worldX - centerX) / zoom + 0.5f * GraphicsContext.this.width;
        }
        
        public float toScreenY(float worldY)
        {
            return (worldY - centerY) / zoom + 0.5f * GraphicsContext.this.height;
        }
        
        public float getWorldWidth()
        {
            return zoom * GraphicsContext.this.width;
        }
        
        public float getWorldHeight()
        {
            return zoom * GraphicsContext.this.height;
        }
    }
}
