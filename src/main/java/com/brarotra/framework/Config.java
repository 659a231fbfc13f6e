/*
 * One shared settings object that reads and writes typed values in a private preferences file
 * named Config. It fetches the preferences through the ScreenHelper activity on every call, so
 * that activity must exist before any get or put.
 */
package com.brarotra.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarotra.framework.ui.ScreenHelper;

/**
 * The game's saved settings, kept in the activity's SharedPreferences.
 */
public final class Config
{
    private static Config instance = new Config();

    public static Config getInstance()
    {
        return instance;
    }

    private Config()
    {
    }

    private SharedPreferences getPreferences()
    {
        return ScreenHelper.getActivity().getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value)
    {
        // commit writes synchronously, so the value is saved before the call returns. The same
        // holds for setInt.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defaultValue)
    {
        return getPreferences().getInt(key, defaultValue);
    }

    public void setInt(String key, int value)
    {
        getPreferences().edit().putInt(key, value).commit();
    }
}
