/*
 * Holds float vertex data in a GL buffer and remembers the data and usage it was last given, so
 * upload can send the same contents again.
 */
package com.brarotra.framework.graphics.vbo;

import com.brarotra.framework.graphics.GraphicsContext;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

public class VertexBuffer extends BufferObject {

    private int bufferId;
    private FloatBuffer data;
    private int usage = GL11.GL_STATIC_DRAW;

    @Override
    protected void doStart() {
        // Frees the GL buffer through the shared context's GL11 and clears the data before
        // unregistering.
        destroy(GraphicsContext.getInstance().getGL11());
        data = null;
        super.doStart();
    }

    public void setData(GL11 gl, FloatBuffer data, int usage) {
        if (data != null) {
            // Generate buffer if needed.
            if (bufferId <= 0) {
                bufferId = BufferObject.generateBuffer(gl);
            }

            this.data = data;
            this.usage = usage;
            // Four bytes per float across the full capacity; once generated, the buffer name is
            // reused.
            BufferObject.bindAndUpload(gl, bufferId, data, 4 * data.capacity(), usage);
        }
    }

    @Override
    public void destroy(GL11 gl) {
        BufferObject.deleteBuffer(gl, bufferId);
        bufferId = 0;
    }

    @Override
    public void upload(GL11 gl) {
        setData(gl, data, usage);
    }
}
