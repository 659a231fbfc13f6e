/*
 * Collects SceneElements and builds them in the order added; since a group is an element itself,
 * it can nest inside another group.
 */
package com.brarotra.framework.resource;

import java.util.ArrayList;

/**
 * A parsed level: its elements in document order, built in that order.
 */
public class SceneGroup implements SceneElement
{
    private ArrayList<SceneElement> elements = new ArrayList<SceneElement>();

    public void addElement(SceneElement element)
    {
        elements.add(element);
    }

    @Override
    public void build()
    {
        for (SceneElement element : elements)
            element.build();
    }
}
