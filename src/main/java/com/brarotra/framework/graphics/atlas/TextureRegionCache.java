/*
 * Builds one TextureRegion per resource id on first request and keeps it. It also maps a region
 * resource to its texture through the region's field name in the resource class passed to
 * initialize. getRegion constructs regions, and each constructor calls back into lookupTexture.
 */
package com.brarotra.framework.graphics.atlas;

import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.util.ResourceNames;

import java.util.HashMap;

public class TextureRegionCache {

    private static final TextureRegionCache instance = new TextureRegionCache();
    public static TextureRegionCache getInstance()
    {
        return instance;
    }

    private HashMap regions;
    private boolean initialized;
    private Class resourceClass;
    private TextureRegionCache()
    {
        regions = new HashMap();
    }

    public TextureRegion getRegion(Integer resourceId)
    {
        if (!regions.containsKey(resourceId))
        {
            TextureRegion region = new TextureRegion(resourceId);
            regions.put(resourceId, region);
        }
        return (TextureRegion)regions.get(resourceId);
    }

    public void initialize(Class resourceClass)
    {
        // Only the first call takes effect; later calls keep the first resource class.
        if (initialized)
            return;

        this.resourceClass = resourceClass;
        initialized = true;
    }

    // The texture name is the part of the resource name before the first '_'.
    public Integer lookupTexture(Integer resourceId)
    {
        String fieldName = ResourceNames.getFieldName(resourceClass, resourceId.intValue());
        int index = fieldName.indexOf('_');
        // A name with no '_' makes indexOf return -1, so substring throws. For example,
        // "atlas_icon" resolves to the texture named "atlas".
        return TextureManager.getInstance().getResourceIdByName(fieldName.substring(0, index));
    }
}
