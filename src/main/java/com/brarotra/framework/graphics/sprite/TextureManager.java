/*
 * A singleton that maps texture keys to GL texture names, uploading a bitmap lazily on the first
 * bind of a key and recording its pixel size. Names come from a pool that glGenTextures fills 16
 * at a time. initialize must run with a GL context before any bind, and again for each new
 * context. It deletes every recorded name, re-uploads the file sources recorded in textureSources,
 * and leaves resource textures to reload on their next bind. A negative key binds texture 0.
 */
package com.brarotra.framework.graphics.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.util.ResourceNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class TextureManager
{
    private static TextureManager instance = new TextureManager();
    private boolean initialized;
    private int resourceType;
    private Class resourceClass;
    private GL10 gl;

    /**
     * A strategy object that sets texture parameters while a new texture is bound during upload.
     */
    public interface TextureConfig
    {
        void applyParameters(GL10 gl);
    }

    /**
     * Linear filtering, with clamping on both axes.
     */
    public static class DefaultTextureConfig implements TextureConfig
    {
        @Override
        public void applyParameters(GL10 gl)
        {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10. GL_CLAMP_TO_EDGE);
        }
    }

    /**
     * Holds the file together with its config so that a reload uses the same parameters.
     */
    private static class TextureSource
    {
        public File file;
        public TextureConfig config;
    }

    // -123 marks that no texture is bound
    private Integer currentTexture = -123;

    /**
     * Raw maps: key to GL name, key to size as a Vector2, and key to file source.
     */
    private HashMap textureIds = new HashMap();
    private HashMap textureSizes = new HashMap();
    private HashMap textureSources = new HashMap();

    /**
     * Generated texture names not yet assigned to a key.
     */
    private LinkedList freeIds = new LinkedList();
    private DefaultTextureConfig defaultConfig = new DefaultTextureConfig();

    private TextureManager()
    {
    }

    private Integer uploadBitmap(Bitmap bitmap, Integer textureKey, TextureConfig config)
    {
        Integer id;
        // An already uploaded key returns its existing name and leaves the given bitmap untouched.
        if (textureIds.containsKey(textureKey) == false)
        {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            if (freeIds.size() == 0)
                generateIds();

            id = (Integer) freeIds.poll();

            // The texture must be bound before applyParameters and texImage2D, which both act on
            // the current binding. The bitmap is recycled after the upload.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
            config.applyParameters(gl);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            textureIds.put(textureKey, id);
            textureSizes.put(textureKey, new Vector2(width, height));
        }
        else
            id = (Integer) textureIds.get(textureKey);

        return id;
    }

    private void loadFile(Integer textureKey, TextureSource source)
    {
        try
        {
            // A missing file becomes an IllegalStateException, and the source is recorded only
            // after a successful load.
            InputStream stream = new FileInputStream(source.file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            uploadBitmap(bitmap, textureKey, source.config);
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        catch (FileNotFoundException e)
        {
            Log.d("TextureManager", "Fail to load texture");
            throw new IllegalStateException();
        }
        textureSources.put(textureKey, source);
    }

    private void reloadTextures(GL10 gl)
    {
        // Names are deleted through the gl passed in, before it replaces the stored context.
        releaseTextures(gl);
        // The files are uploaded through the new context.
        this.gl = gl;
        for (Object obj : textureSources.entrySet())
        {
            Map.Entry pair = (Map.Entry) obj;
            loadFile((Integer) pair.getKey(), (TextureSource) pair.getValue());
        }
    }

    public static TextureManager getInstance()
    {
        return instance;
    }

    private void bindInternal(Integer textureKey, TextureConfig config)
    {
        Integer id;
        // A negative key binds name 0, leaving no texture bound.
        if (textureKey.intValue() < 0)
            id = 0;
        else
            id = getTextureId(textureKey, config);

        if (id != null)
        {
            // Records the key so that the public bind methods can compare against it.
            currentTexture = textureKey;
            gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        }
    }

    private void releaseTextures(GL10 gl)
    {
        if (gl != null)
        {
            // Names in use join the unused pool and are all deleted together. Clearing the maps
            // makes each key upload again on its next bind.
            for (Object id : textureIds.values())
                freeIds.add(id);

            textureIds.clear();
            textureSizes.clear();

            if (freeIds.size() > 0)
            {
                int[] ids = new int[freeIds.size()];
                for (int j = 0; j < freeIds.size(); j++)
                    ids[j] = (Integer) freeIds.get(j);

                gl.glDeleteTextures(ids.length, ids, 0);
                freeIds.clear();
            }

            // Resets the marker so the first bind after a reload reaches GL.
            currentTexture = -123;
        }
    }

    private Bitmap loadResourceBitmap(Integer id)
    {
        return BitmapFactory.decodeResource(ScreenHelper.getActivity().getResources(), id);
    }

    private Integer getTextureId(Integer textureKey, TextureConfig config)
    {
        Integer id = (Integer) textureIds.get(textureKey);
        if (id == null)
            id = loadAndUpload(textureKey, config);

        return id;
    }

    private void generateIds()
    {
        int[] ids = new int[16];
        // Only positive names are kept, since 0 is not a usable texture name.
        gl.glGenTextures(16, ids, 0);
        for (int id : ids)
        {
            if (id > 0)
                freeIds.add(Integer.valueOf(id));
        }
    }

    private Integer loadAndUpload(Integer textureKey, TextureConfig config)
    {
        Bitmap bitmap = loadResourceBitmap(textureKey);
        return uploadBitmap(bitmap, textureKey, config);
    }

    public int getResourceIdByName(String resName)
    {
        return ResourceNames.getResourceId(resourceClass, resName);
    }

    public DefaultTextureConfig getDefaultConfig()
    {
        return defaultConfig;
    }

    public void bindTexture(Integer textureKey)
    {
        if (textureKey != currentTexture)
            bindInternal(textureKey, defaultConfig);
    }

    public void bindTextureWithConfig(Integer textureKey, TextureConfig config)
    {
        if (textureKey != currentTexture)
            bindInternal(textureKey, config);
    }

    public void initialize(GL10 gl, int resourceType, Class resourceClass)
    {
        // The resource settings are stored on the first call only, while textures are reloaded on
        // every call.
        if (!initialized)
        {
            this.resourceType = resourceType;
            this.resourceClass = resourceClass;
            initialized = true;
        }
        reloadTextures(gl);
    }

    public Vector2 getTextureSize(Integer textureKey)
    {
        if (!textureSizes.containsKey(textureKey))
        {
            // Decodes the resource just to measure it, without uploading. If decoding yields null,
            // nothing is stored and the method returns null.
            Bitmap bitmap = loadResourceBitmap(textureKey);
            if (bitmap != null)
                textureSizes.put(textureKey, new Vector2(bitmap.getWidth(), bitmap.getHeight()));
        }
        return (Vector2) textureSizes.get(textureKey);
    }
}
