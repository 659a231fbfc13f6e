package com.brarotra.framework.xml;

import com.brarotra.framework.resource.ElementHandler;

/**
 * The ElementHandler of the item loaders.
 */
public interface XmlItemLoader extends ElementHandler
{
}
