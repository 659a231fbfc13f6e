/*
 * Gives one shared loader, created with the class, whose load passes the context on to the sound
 * manager's init. It holds no state of its own, so each call to load reaches init again.
 */
package com.brarotra.erasestacker.resources;

import android.content.Context;

import com.brarotra.erasestacker.sound.SoundManager;

/**
 * Loads what the game needs beside its textures once the view has a size: the sounds.
 */
public final class ResourceLoader
{
    private static ResourceLoader instance = new ResourceLoader();

    public static ResourceLoader getInstance()
    {
        return instance;
    }

    private ResourceLoader()
    {
    }

    public void load(Context context)
    {
        SoundManager.getInstance().init(context);
    }
}
