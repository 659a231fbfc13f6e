/*
 * Lazily asks ResourceNames for the ids of one resource class and prefix. It passes a comparator
 * that orders names by the number after the prefix, and caches the array for getIds and getCount.
 */
package com.brarotra.framework.resource;

import com.brarotra.framework.util.ResourceNames;

import java.util.Comparator;

public class ResourceIdList
{
    private final Class resourceType;
    private final String prefix;
    private final Comparator comparator;
    /**
     * Null until the first getIds or getCount call, which stores the looked-up array.
     */
    private int[] ids;

    public ResourceIdList(Class type, String nameprefix)
    {
        resourceType = type;
        prefix = nameprefix;
        // Orders resource names by the number that follows the prefix
        comparator = new Comparator()
        {
            public int compareNumericSuffix(String left, String right)
            {
                // The prefix is searched for in lowercased names, so only a lowercase prefix can
                // match.
                String leftLower = left.toLowerCase();
                String rightLower = right.toLowerCase();
                int leftIndex = leftLower.indexOf(prefix);
                int rightIndex = rightLower.indexOf(prefix);
                int leftSuffix;
                if (leftIndex >= 0 && rightIndex >= 0)
                {
                    int leftNumberStart = leftIndex + prefix.length();
                    int rightNumberStart = rightIndex + prefix.length();
                    // Everything after the prefix must parse as an integer, or parseInt throws.
                    // "bg2" sorts before "bg10" because 2 - 10 is negative.
                    leftSuffix = Integer.parseInt(leftLower.substring(leftNumberStart));
                    int rightSuffix = Integer.parseInt(rightLower.substring(rightNumberStart));
                    return leftSuffix - rightSuffix;
                }
                // Names without the prefix compare as equal to anything.
                return 0;
            }

            @Override
            public int compare(Object leftVal, Object rightVal)
            {
                return compareNumericSuffix((String)leftVal, (String)rightVal);
            }
        };
    }

    public int[] getIds()
    {
        if (ids == null)
            ids = ResourceNames.findResourceIds(resourceType, prefix, comparator);
        return ids;
    }

    public int getCount()
    {
        if (ids == null)
            ids = ResourceNames.findResourceIds(resourceType, prefix, comparator);
        return ids.length;
    }
}
