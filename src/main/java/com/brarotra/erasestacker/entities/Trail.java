/*
 * Draws a textured strip along a polyline. The static block builds an index buffer and a UV buffer
 * shared by all instances for up to 32 quads, repeating the texture region's UVs on each quad.
 * Each Trail keeps its own vertex buffer, which setPoints fills by stroking the points into quads
 * of the current width. draw binds the texture and issues one indexed triangle draw covering
 * pointCount - 1 segments.
 */
package com.brarotra.erasestacker.entities;

import com.brarotra.framework.graphics.atlas.TextureRegion;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.math.LineStroker;
import com.brarotra.framework.scene.Renderable;
import com.brarotra.framework.util.ResourceNames;
import com.brarotra.supertumble.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Trail extends Renderable
{
	/**
	 * Caps the number of quads the shared buffers describe, so pointCount - 1 must not exceed 32.
	 */
	private static int SEGMENTS = 32;
	public static final Integer texture;
	
	private static ShortBuffer indexBuffer;
	private static FloatBuffer uvBuffer;
	
	private float width = 2.0f;
	private int pointCount;
	
	private float[] vertices;
	private FloatBuffer vertexBuffer;
	
	static
	{
		// Each segment is a quad of four vertices drawn as two triangles
		short[] indices = new short[SEGMENTS * 6];
		
		for (int i = 0; i < SEGMENTS; ++i)
		{
			// Quad i uses vertices 4i to 4i+3, forming the triangles (0,1,2) and (1,3,2). For i =
			// 1 that gives 4,5,6 and 5,7,6.
			indices[i * 6 + 0] = (short) (i * 4 + 0);
			indices[i * 6 + 1] = (short) (i * 4 + 1);
			indices[i * 6 + 2] = (short) (i * 4 + 2);
			indices[i * 6 + 3] = (short) (i * 4 + 1);
			indices[i * 6 + 4] = (short) (i * 4 + 3);
			indices[i * 6 + 5] = (short) (i * 4 + 2);
		}
		
		indexBuffer = ResourceNames.toShortBuffer(indices);
		
		TextureRegion region = TextureRegionCache.getInstance().getRegion(R.array.altas1_line_starwar);
		texture = region.getTextureId();
		float[] regionUvs = region.getUvs();
		float[] uvs = new float[SEGMENTS * 4 * 2];
		for (int i = 0; i < SEGMENTS; ++i)
		{
			// Copies 8 floats, four vertices of two coordinates each, so every quad maps the whole
			// region.
			System.arraycopy(regionUvs, 0, uvs, i * 8, 8);
		}
		
		uvBuffer = ResourceNames.createFloatBuffer(uvs);
	}
	
	public Trail(float[] points)
	{
		pointCount = points.length / 2;
		
		// Eight floats per point, enough for four 2D vertices.
		vertices = new float[pointCount * 8];
		vertexBuffer = ResourceNames.createFloatBuffer(vertices);
		// Strokes with the current width of 2.0. setWidth only affects later setPoints calls.
		setPoints(points, pointCount);
	}
	
	public void setWidth(float width)
	{
		this.width = width;
	}

	@Override
	public void draw(GL10 gl, float timeSinceLastFrame)
	{
		gl.glLoadIdentity();
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		TextureManager.getInstance().bindTexture(texture);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		// Six indices per segment. For example, five points give four segments and 24 indices.
		gl.glDrawElements(GL10.GL_TRIANGLES, (pointCount - 1) * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

	public void setPoints(float[] points, int pointCount)
	{
		this.pointCount = pointCount;
		LineStroker.buildOffsetPath(vertices, points, 0, pointCount, width, true);
		// Rewinding to position 0 makes GL read the vertex data from its start.
		vertexBuffer.put(vertices).position(0);
	}
}
