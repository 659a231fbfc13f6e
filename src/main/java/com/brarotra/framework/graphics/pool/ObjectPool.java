/*
 * Provides one shared instance, created when the class loads, whose only operation empties its
 * internal object list.
 */
package com.brarotra.framework.graphics.pool;

import java.util.ArrayList;

public class ObjectPool
{
    private static ObjectPool instance = new ObjectPool();

    private ArrayList<Object> items = new ArrayList<Object>();

    private ObjectPool()
    {
    }

    public static ObjectPool getInstance()
    {
        return instance;
    }

    public void clear()
    {
        items.clear();
    }
}
