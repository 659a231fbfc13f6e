/*
 * Base for GPU buffers that keep their data on the Java side so upload can send it again. Each
 * instance registers with BufferObjectRegistry when constructed and unregisters in doStart, which
 * subclasses extend to free their GL buffer first. The static helpers wrap the GL11 buffer calls.
 */
package com.brarotra.framework.graphics.vbo;

import com.brarotra.framework.lifecycle.StartOnceTask;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Base class for all buffer objects for vertices and indices.
 */
public abstract class BufferObject extends StartOnceTask {

    /**
     * One-element array the helpers reuse to pass buffer names without allocating.
     */
    private static int[] scratch = new int[1];

    public BufferObject() {
        BufferObjectRegistry.getInstance().register(this);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // VBO helper function
    // //////////////////////////////////////////////////////////////////////////////
    public static int generateBuffer(GL11 gl) {
        gl.glGenBuffers(1, scratch, 0);
        return scratch[0];
    }

    public static void deleteBuffer(GL11 gl, int buffer) {
        // Ids of zero or below are skipped, so deleting a buffer that was never created, or was
        // already deleted, makes no GL call.
        if (buffer > 0) {
            scratch[0] = buffer;
            gl.glDeleteBuffers(1, scratch, 0);
        }
    }

    /**
     * size is in bytes. Unbinding at the end stops later client-array pointer calls from being
     * read as offsets into this buffer.
     */
    public static void bindAndUpload(GL11 gl, int buffer, Buffer source, int size, int usage) {
        // Bind buffer.
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffer);

        // Fill vertex buffer.
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, size, source, usage);

        // Unbind buffer.
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    @Override
    protected void doStart() {
        BufferObjectRegistry.getInstance().unregister(this);
    }

    public abstract void destroy(GL11 gl);

    public abstract void upload(GL11 gl);
}
