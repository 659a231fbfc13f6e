/*
 * Contract that ObjectManager drives: a per-frame update plus an id slot, where -1 means none.
 */
package com.brarotra.framework.entity;

import com.brarotra.framework.lifecycle.Startable;

public interface ManagedItem extends Startable
{
    public void update(float elapsedSeconds);
    public void setId(int id);
    public int getId();
}
