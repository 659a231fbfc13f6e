/*
 * Something the RenderQueue draws each frame, grouped by PRIORITY, from LOWEST drawn first to
 * HIGHEST drawn last.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable
{
    void render(GL10 gl, float elapsedSeconds);

    PRIORITY getPriority();
	
    public enum PRIORITY { LOWEST, LOW, MIDDLE, HIGH, HIGHEST };
}
