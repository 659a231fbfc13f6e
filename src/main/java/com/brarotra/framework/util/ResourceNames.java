/*
 * Looks up resources by scanning an R-style class with reflection. Its static int fields are the
 * ids, and their names are the resource names. getFieldName, getResourceId and findResourceIds all
 * use the same rule for what counts as an id field and the same reader for its value. The two
 * buffer helpers copy a primitive array into a direct buffer in the platform's byte order and
 * rewind it so reads start at the first element.
 */
package com.brarotra.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads resource ids and names from the static int fields of an R class, and wraps arrays in the
 * native-order direct buffers GL reads.
 */
public final class ResourceNames
{
    private ResourceNames()
    {
    }

    public static FloatBuffer createFloatBuffer(float[] values)
    {
        // Four bytes per float. Resetting the position to 0 after the put lets a reader see the
        // whole array rather than an empty remainder.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static ShortBuffer toShortBuffer(short[] values)
    {
        // Two bytes per short, rewound the same way as the float buffer.
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * The name of the field holding id, or null when none does.
     */
    public static String getFieldName(Class resourceClass, int id)
    {
        // getFields sees only public fields, inherited ones included, in no guaranteed order. When
        // two fields hold the same id, whichever comes first in that order is returned.
        for (Field field : resourceClass.getFields())
        {
            if (isIdField(field) && readId(field) == id)
                return field.getName();
        }
        return null;
    }

    /**
     * The id stored under name, or 0 when there is no such field.
     */
    public static int getResourceId(Class resourceClass, String name)
    {
        try
        {
            // getField also finds only public fields. A field that exists but is not accessible
            // yields 0 through readId, the same as a missing name.
            return readId(resourceClass.getField(name));
        }
        catch (NoSuchFieldException e)
        {
            return 0;
        }
    }

    /**
     * The ids of the fields whose names start with prefix, ordered by comparing their names.
     */
    public static int[] findResourceIds(Class resourceClass, String prefix, Comparator comparator)
    {
        ArrayList<String> names = new ArrayList<String>();
        for (Field field : resourceClass.getFields())
        {
            if (isIdField(field) && field.getName().startsWith(prefix))
                names.add(field.getName());
        }
        // Names are sorted before ids are read, so the result follows name order. For example,
        // with a String comparison the names level_1, level_10 and level_2 stay in that order. A
        // null comparator falls back to the names' natural order.
        Collections.sort(names, comparator);

        int[] ids = new int[names.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = getResourceId(resourceClass, names.get(i));
        return ids;
    }

    private static boolean isIdField(Field field)
    {
        // Static int is the whole test; final is not required, and non-int constants are skipped.
        return Modifier.isStatic(field.getModifiers()) && field.getType() == int.class;
    }

    private static int readId(Field field)
    {
        try
        {
            // A null target works only because the field is static.
            return field.getInt(null);
        }
        catch (IllegalAccessException e)
        {
            return 0;
        }
    }
}
