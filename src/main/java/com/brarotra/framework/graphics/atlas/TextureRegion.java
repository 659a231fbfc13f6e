/*
 * Describes one rectangle of a texture atlas, read from an int array resource as x, y, width and
 * height, and works out the texture coordinates of its four corners. The texture id comes from
 * TextureRegionCache, and TextureManager supplies the texture's pixel size, which is needed to
 * turn pixels into UVs.
 */
package com.brarotra.framework.graphics.atlas;

import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.ui.ScreenHelper;

public class TextureRegion {

    private final int[] region;
    private final Integer textureId;
    private final float[] uvs;

    public TextureRegion(int resourceId)
    {
        region = ScreenHelper.getResources().getIntArray(resourceId);
        textureId = TextureRegionCache.getInstance().lookupTexture(resourceId);

        Vector2 textureInfo = getTextureInfo();
        // Each edge is moved half a texel inward. For example, region {0, 0, 32, 32} on a 256-wide
        // texture gives u1 = 0.5/256 and u2 = 31.5/256.
        float u1 = (region[0] + 0.5f) / textureInfo.x;
        float v1 = (region[1] + 0.5f) / textureInfo.y;
        float u2 = (region[0] + region[2] - 0.5f) / textureInfo.x;
        float v2 = (region[1] + region[3] - 0.5f) / textureInfo.y;
        uvs = new float[] {
                u1, v1,
                u1, v2,
                u2, v1,
                u2, v2
        };
    }

    public Vector2 getTextureInfo()
    {
        return TextureManager.getInstance().getTextureSize(textureId);
    }

    public Integer getTextureId()
    {
        return textureId;
    }

    public float[] getUvs()
    {
        return uvs;
    }

    public int getX(){
        return region[0];
    }

    public int getY(){
        return region[1];
    }

    public int getWidth(){
        return region[2];
    }

    public int getHeight(){
        return region[3];
    }

    public float getAspectRatio()
    {
        // Height over width, so a 32x64 region gives 2; a zero width gives Infinity or NaN from
        // float division.
        return (float)getHeight() / getWidth();
    }
}
