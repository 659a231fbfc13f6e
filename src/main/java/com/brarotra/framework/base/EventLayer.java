/*
 * showMenu makes the layer drawn and starts its event listening, and hideMenu undoes both. The
 * active flag overrides the base setActive, so it neither registers nor deactivates anything.
 */
package com.brarotra.framework.base;

/**
 * A layer that is drawn and hears its events only while its menu shows.
 */
public abstract class EventLayer extends com.brarotra.framework.core.Entity
{
    private boolean active;

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return active;
    }

    public void showMenu()
    {
        setVisible(true);
        register();
    }

    public void hideMenu()
    {
        setVisible(false);
        deactivate();
    }
}
