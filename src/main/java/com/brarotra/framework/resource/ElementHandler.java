/*
 * Each handler names its tag through getTagName, and parse reads that element from the parser into
 * a buildable SceneElement.
 */
package com.brarotra.framework.resource;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the level elements of one tag name into a SceneElement.
 */
public interface ElementHandler
{
    String getTagName();

    SceneElement parse(XmlResourceParser parser) throws XmlPullParserException, IOException;
}
