package com.brarotra.framework.xml;

import com.brarotra.framework.resource.SceneElement;

/**
 * The SceneElement of the item loaders.
 */
public interface XmlLoadable extends SceneElement
{
}
