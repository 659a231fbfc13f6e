package com.brarotra.framework.graphics.sprite;

import com.brarotra.framework.graphics.Animation;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.util.ResourceNames;

import java.nio.FloatBuffer;

/**
 * Animated sprite which steps through frames laid out in a grid on one texture.
 */
public class AnimatedSprite extends BaseSprite
{
    private Animation frameCounter = new Animation();
    private float[] uvBounds = new float[8];
    private float[] uvCoords = new float[8];
    private int columns;
    private float frameWidthUv;
    private float frameHeightUv;
    private boolean flipped = false;
    private boolean keepDrawing;

    public AnimatedSprite(float width, float height)
    {
        super(width, height);
        // GL reads a direct buffer; rebuildUv puts each frame's coordinates into it.
        uvBuffer = ResourceNames.createFloatBuffer(uvCoords);
        // Columns must be set before any rebuildUv, which divides by it; the bounds are still zero
        // here and are filled by the next line.
        setColumns(2); // Default is two columns
        setUvCoords(GraphicsContext.QUAD_TEX_COORDS);
    }

    /**
     * Frame n sits at column n % columns and row n / columns; with 2 columns, frame 3 is column 1,
     * row 1. Entries 0 and 4 of the bounds are read as the u range, 1 and 3 as the v range.
     */
    private void rebuildUv()
    {
        float dU = (uvBounds[4] - uvBounds[0]) * frameWidthUv;
        float dV = (uvBounds[3] - uvBounds[1]) * frameHeightUv;
        float u0 = uvBounds[0] + (frameCounter.getFrame() % columns) * dU;
        float v0 = uvBounds[1] + (frameCounter.getFrame() / columns) * dV;
        if (!flipped)
        {
            int i = 0;
            uvCoords[i++] = u0;
            uvCoords[i++] = v0;
            uvCoords[i++] = u0;
            uvCoords[i++] = v0 + dV;
            uvCoords[i++] = u0 + dU;
            uvCoords[i++] = v0;
            uvCoords[i++] = u0 + dU;
            uvCoords[i++] = v0 + dV;
        }
        else
        {
            int i = 0;
            uvCoords[i++] = u0 + dU;
            uvCoords[i++] = v0;
            uvCoords[i++] = u0 + dU;
            uvCoords[i++] = v0 + dV;
            uvCoords[i++] = u0;
            uvCoords[i++] = v0;
            uvCoords[i++] = u0;
            uvCoords[i++] = v0 + dV;
        }
        uvBuffer.put(uvCoords).position(0);
    }

    @Override
    public void render()
    {
        if (!frameCounter.isFinished() || keepDrawing)
            super.render();
    }

    @Override
    public void update(float elapsedTime)
    {
        if (!frameCounter.isFinished())
        {
            // UVs are rebuilt only when the counter reports a new frame.
            if (frameCounter.update(elapsedTime))
                rebuildUv();
        }
    }

    public void setColumns(int colCount)
    {
        // This resets the frame count to a full square grid, e.g. 2 columns gives 4 frames; call
        // setFrameCount afterwards for fewer.
        columns = colCount;
        setFrameCount(colCount * colCount);
    }

    /**
     * Either way the animation plays again from its current frame.
     */
    public void setLooping(boolean needLoop)
    {
        frameCounter.setLooping(needLoop);
        frameCounter.setFinished(false);
    }

    @Override
    public void setUvCoords(float[] uv)
    {
        // uv may hold at most 8 values, or the copy throws.
        System.arraycopy(uv, 0, uvBounds, 0, uv.length);
        rebuildUv();
    }

    public void setFrameCount(int frames)
    {
        frameCounter.setFrameCount(frames);
        // Example: 5 frames in 2 columns gives 3 rows, so each frame is 1/3 of the v range.
        int rows = frames / columns;
        rows += (frames % columns) != 0 ? 1 : 0; // round up for a partly filled last row
        frameHeightUv = 1f / rows;
        frameWidthUv = 1f / columns;
        rebuildUv();
    }

    public boolean isFinished()
    {
        return frameCounter.isFinished();
    }
}
