/*
 * Contract for clickable, drawable UI items with enable state and point hit-testing.
 */
package com.brarotra.framework.ui;

import javax.microedition.khronos.opengles.GL10;

public interface Element
{
    void click();

	void draw(GL10 gl, float parentAlpha);
	
	void setEnabled(boolean enabled);

    boolean contains(float x, float y);
	
	boolean isEnabled();
}
