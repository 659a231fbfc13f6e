/*
 * Registers every instance with ObjectManager in the constructor, which runs before the
 * constructor bodies of subclasses.
 */
package com.brarotra.framework.base;

import com.brarotra.framework.entity.ObjectManager;

/**
 * An entity that ObjectManager updates every frame from its creation until it is removed.
 */
public abstract class Entity extends com.brarotra.framework.core.Entity
{
    public Entity()
    {
        ObjectManager.getInstance().add(this);
    }
}
