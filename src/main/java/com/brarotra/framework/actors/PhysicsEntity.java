/*
 * Adds three things to the core physics entity: registration with ObjectManager in the
 * constructor, a ready Animator for its exit, and empty orientation hooks for subclasses to
 * override.
 */
package com.brarotra.framework.actors;

import com.brarotra.framework.entity.ObjectManager;

/**
 * A physics entity of the scene, updated every frame from its creation until it is removed.
 */
public abstract class PhysicsEntity extends com.brarotra.framework.core.PhysicsEntity
{
    /**
     * Made with the entity and bound to it for life. It joins the update loop only once play is
     * called.
     */
    private final Animator animator = new Animator(this);

    public PhysicsEntity()
    {
        ObjectManager.getInstance().add(this);
    }

    public Animator getAnimator()
    {
        return animator;
    }

    /**
     * Orientation hooks: an entity drawn and shaped alike in portrait and landscape has nothing
     * to change.
     */
    public void applyPortraitTexture()
    {
    }

    public void applyPortraitShape()
    {
    }

    public void applyLandscapeTexture()
    {
    }

    public void applyLandscapeShape()
    {
    }
}
