/*
 * Builds a mesh for a string with one quad per character, taking texture coordinates from a 16 by
 * 16 grid of glyph cells, and draws it with glDrawElements from client-side buffers. layoutText
 * must run before draw or translate, since it creates the vertex, texture coordinate and index
 * buffers they read. baseIndex shifts every character code to pick a different glyph cell.
 */
package com.brarotra.framework.graphics.text;

import com.brarotra.framework.math.LineStroker;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.util.ResourceNames;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextMesh {

    private float[] vertices;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ByteBuffer indexBuffer;

    private float red = 1, green = 1, blue = 1, alpha = 1;

    public final int baseIndex;

    public TextMesh() {
        this(0);
    }

    public TextMesh(int index) {
        baseIndex = index;
    }

    /**
     * Quad i uses vertices 4i to 4i+3 as triangles (0,1,2) and (1,3,2). The values are cast to
     * byte and drawn as unsigned, so the highest usable vertex is 255, which means 64 characters.
     */
    private void fillIndices(byte[] indices, int index) {
        indices[index * 6 + 0] = (byte) (index * 4 + 0);
        indices[index * 6 + 1] = (byte) (index * 4 + 1);
        indices[index * 6 + 2] = (byte) (index * 4 + 2);
        indices[index * 6 + 3] = (byte) (index * 4 + 1);
        indices[index * 6 + 4] = (byte) (index * 4 + 3);
        indices[index * 6 + 5] = (byte) (index * 4 + 2);
    }

    private void fillTexCoords(float[] texCoords, char c, int index) {
        // The cell column is pos mod 16 and the row is pos div 16, each cell being 1/16 of the
        // texture. For example, 'A' (65) with baseIndex 0 gives x = 1/16 and y = 4/16; a pos of
        // 256 or more puts y at 1 or beyond.
        int pos = baseIndex + c;
        float x = (pos % 16) / 16f;
        float y = (pos / 16) / 16f;
        float w = 1.0f / 16;
        float h = 1.0f / 16;

        texCoords[index * 8 + 0] = x;
        texCoords[index * 8 + 1] = y;
        texCoords[index * 8 + 2] = x;
        texCoords[index * 8 + 3] = y + h;
        texCoords[index * 8 + 4] = x + w;
        texCoords[index * 8 + 5] = y;
        texCoords[index * 8 + 6] = x + w;
        texCoords[index * 8 + 7] = y + h;
    }

    /**
     * Only valid after layoutText. The moved vertices are put into the buffer for the next draw.
     */
    public void translate(float offsetX, float offsetY) {
        // Vertices are moved in place, so repeated calls add up; position(0) after put lets GL
        // read from the start.
        LineStroker.translatePoints(vertices, vertices.length / 2, offsetX, offsetY);
        vertexBuffer.put(vertices).position(0);
    }

    public void setColor(float r, float g, float b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public void layoutText(String text, float charSize, float scale) {
        // Initialize
        vertices = new float[4 * 2 * text.length()];
        float[] texCoords = new float[4 * 2 * text.length()];
        byte[] indices = new byte[6 * text.length()];

        float[] tempVertices = new float[8];

        // Distance between the offsets of the first and last quad. For example, 3 characters with
        // charSize 10 and scale 0.5 give 10 and offsets -5, 0 and 5, centered on x = 0.
        final float fullWidth = (text.length() - 1) * charSize * scale;
        char c;
        for (int i = 0; i < text.length(); i++) {
            fillIndices(indices, i);
            // Quad i, i advances to the right, holds character i.
            c = text.charAt(i);
            fillTexCoords(texCoords, c, i);
            System.arraycopy(GraphicsContext.QUAD_VERTICES, 0, tempVertices, 0, tempVertices.length);
            // Scale
            LineStroker.scalePoints(tempVertices, 4, charSize, charSize);
            // Quads are spaced charSize*scale apart, while their size is scaled by charSize alone.
            LineStroker.translatePoints(tempVertices, 4, i * charSize * scale - 0.5f * fullWidth, 0);
            System.arraycopy(tempVertices, 0, vertices, i * tempVertices.length, tempVertices.length);
        }

        vertexBuffer = ResourceNames.createFloatBuffer(vertices);
        texCoordBuffer = ResourceNames.createFloatBuffer(texCoords);
        indexBuffer = ByteBuffer.wrap(indices);
    }

    public void draw(GL10 gl) {
        gl.glColor4f(red, green, blue, alpha);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        // Six indices per character, since every eight vertex floats form one quad.
        gl.glDrawElements(GL10.GL_TRIANGLES, 6 * vertices.length / 8, GL10.GL_UNSIGNED_BYTE, indexBuffer);
    }
}
