/*
 * start runs the subclass's doStart on the first call only. The flag is set before doStart, so a
 * doStart that throws or calls start again still counts as started.
 */
package com.brarotra.framework.lifecycle;

public abstract class StartOnceTask implements Startable
{
    private boolean started;
    
    protected abstract void doStart();
    
    @Override
    public void start()
    {
        if (!started)
        {
            started = true;
            doStart();
        }
    }
    
    @Override
    public boolean isStarted()
    {
        return started;
    }
}
