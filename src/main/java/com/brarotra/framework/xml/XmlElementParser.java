/*
 * Lets an element handler act as its own SceneElement, with getTagName answering from getName so
 * the two names always match.
 */
package com.brarotra.framework.xml;

import com.brarotra.framework.resource.ElementHandler;
import com.brarotra.framework.resource.SceneElement;

/**
 * A handler that is its own element, named by getName.
 */
public interface XmlElementParser extends ElementHandler, SceneElement
{
    String getName();

    @Override
    default String getTagName()
    {
        return getName();
    }
}
