/*
 * Steps a frame index that a renderer reads. update collects elapsed time and calls advance once
 * the frame duration is passed. advance moves the index forward or back and, at either end of the
 * range, wraps, bounces back for ping-pong, or holds the frame and sets finished. startFrame has
 * no setter here, so ranges start at 0.
 */
package com.brarotra.framework.graphics;

/**
 * A basic animation framework based on frame index.
 * The renderer simply needs to query Animation in order to
 * know which frame to display.
 */
public class Animation
{
    private int frame;
    private int frameCount;
    private int startFrame; // first frame of the loop
    private boolean reversing;
    private boolean finished;
    private boolean looping; // true -> loop, otherwise only play once
    private boolean pingPong; // true -> [0,1,2,3,2,1,0,1,2,...]
    private float frameDuration = 0.1f;
    private float elapsed;
    
    public Animation()
    {
        
    }
    
    /**
     * Clears elapsed, then moves one frame. With frameCount 4, looping and pingPong, successive
     * frames are 0,1,2,3,3,2,1,0,0,1…, because stepping past either end clamps back to that end
     * frame and flips direction.
     */
    public void advance()
    {
        elapsed = 0;
        if (!reversing)
        {
            frame++;
            if (frame >= frameCount)
            {
                if (looping)
                {
                    if (pingPong)
                    {
                        // [0, 1, 2, 3] -> [0, 1, 2, 3, 2, 1, 0]
                        frame = frameCount - 1;
                        reversing = true;
                    }
                    else
                    {
                        // Plain looping jumps straight back to the first frame, with no reverse
                        // pass.
                        frame = startFrame;
                    }
                }
                else
                {
                    // A one-shot animation holds its last frame, and finished makes later update
                    // calls do nothing.
                    frame = frameCount - 1;
                    finished = true;
                }
            }
        }
        else
        {
            frame--;
            if (frame < startFrame)
            {
                if (looping)
                {
                    if (pingPong)
                    {
                        frame = startFrame;
                        reversing = false;
                    }
                    else
                    {
                        // reversing is only ever set by the ping-pong branch, which clears it
                        // again at the low end, so this branch is not reached through advance
                        // alone.
                        frame = frameCount - 1;
                    }
                }
                else
                {
                    frame = startFrame;
                    finished = true;
                }
            }
        }
    }
    
    public void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    public void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }
    
    /**
     * Clearing elapsed here keeps time left over from before the change from counting toward the
     * next frame.
     */
    public void setFinished(boolean finished)
    {
        elapsed = 0;
        this.finished = finished;
    }
    
    // advance
    // returns true if the animation moved to another frame
    public boolean update(float dt)
    {
        if (finished)
            return false;

        elapsed += dt;
        if (elapsed > frameDuration)
        {
            while (elapsed > frameDuration)
                elapsed -= frameDuration;
            
            advance();
            
            return true;
        }
        
        return false;
    }
    
    public boolean isFinished()
    {
        return finished;
    }

    public int getFrame()
    {
        return frame;
    }
}
