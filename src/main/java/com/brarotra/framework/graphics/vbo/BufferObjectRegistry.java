/*
 * Singleton list of buffer objects that are registered when made and unregistered when gone. On a
 * new GL context, create uploads them all in registration order, and release destroys their GL
 * buffers.
 */
package com.brarotra.framework.graphics.vbo;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * Every live buffer object, so that a new GL context can upload them all and release their GL
 * buffers together.
 */
public final class BufferObjectRegistry
{
    private static BufferObjectRegistry instance = new BufferObjectRegistry();

    public static BufferObjectRegistry getInstance()
    {
        return instance;
    }

    private ArrayList<BufferObject> buffers = new ArrayList<BufferObject>();

    private BufferObjectRegistry()
    {
    }

    public void register(BufferObject buffer)
    {
        // There is no duplicate check: a buffer registered twice is uploaded twice, and unregister
        // removes only its first entry.
        buffers.add(buffer);
    }

    public void unregister(BufferObject buffer)
    {
        buffers.remove(buffer);
    }

    public void create(GL11 gl)
    {
        for (BufferObject buffer : buffers)
            buffer.upload(gl);
    }

    public void release(GL11 gl)
    {
        for (BufferObject buffer : buffers)
            buffer.destroy(gl);
    }
}
