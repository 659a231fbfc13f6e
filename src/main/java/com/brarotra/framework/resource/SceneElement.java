/*
 * SceneGroup implements it too, so groups can hold other groups.
 */
package com.brarotra.framework.resource;

/**
 * A parsed part of a level, which builds itself into the scene.
 */
public interface SceneElement
{
    void build();
}
