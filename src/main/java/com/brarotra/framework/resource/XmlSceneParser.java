/*
 * Turns an XML scene resource into a SceneGroup. parse walks every start tag in document order,
 * hands each to the ElementHandler registered for its name, and adds each non-null element it
 * returns. Handlers must be registered before parse, and tags with no handler are skipped. The
 * static helpers read attributes, scaling x values by the screen's width scale and shifting them
 * so a 512-unit layout is centred.
 */
package com.brarotra.framework.resource;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.pool.ObjectPool;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlSceneParser
{
    /**
     * Computed once when the class loads, from GraphicsContext's scales, so those scales must be
     * set before this class is first used.
     */
    private static final float scaledHeight = GraphicsContext.getInstance().getHeightScale() * (960.0f / 1024.0f);
    private static final float scaledWidth = GraphicsContext.getInstance().getWidthScale() * (960.0f / 1024.0f);

    // Shifts an x coordinate so a 512-unit wide layout is centred on screen
    public static float alignToCenter(float x)
    {
        // With screen width 800 and scaledWidth 1, x = 0 becomes 144.
        return x + 0.5f * (GraphicsContext.getScreenWidth() - 512.0f * scaledWidth);
    }

    public static float getFloatAttribute(XmlResourceParser parser, String attribute, float defaultValue)
    {
        // Reads without a namespace and returns defaultValue when the attribute is absent.
        return parser.getAttributeFloatValue(null, attribute, defaultValue);
    }

    public static float getScaledPosition(XmlResourceParser parser, String attribute)
    {
        // Scales first and then centres, so the attribute is in layout units.
        return alignToCenter(getFloatAttribute(parser, attribute, 0.0f) * scaledWidth);
    }

    public static float getScaledFloatAttribute(XmlResourceParser parser, String attribute)
    {
        return getFloatAttribute(parser, attribute, 0.0f) * scaledWidth;
    }

    /**
     * Maps a tag name to its handler.
     */
    private HashMap elementHandlers = new HashMap();

    // Advances the parser to the next start tag; false once the document ends
    public static boolean advanceToStartTag(XmlResourceParser parser) throws XmlPullParserException, IOException
    {
        int eventType = parser.getEventType();
        // next() runs before the check, so a parser already on a start tag moves past it.
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG)
                return true;
        }

        return false;
    }

    public static String getStringAttribute(XmlResourceParser parser, String attribute)
    {
        return parser.getAttributeValue(null, attribute);
    }

    public static void requireTag(XmlResourceParser parser, String name) throws XmlPullParserException, IOException
    {
        // Throws unless the parser sits on a start tag with this name.
        parser.require(XmlPullParser.START_TAG, null, name);
    }

    public static int getIntAttribute(XmlResourceParser parser, String attribute, int defaultValue)
    {
        return parser.getAttributeIntValue(null, attribute, defaultValue);
    }

    public XmlSceneParser()
    {
    }

    public SceneGroup parse(XmlResourceParser parser)
    {
        // The shared ObjectPool is emptied before each parse.
        ObjectPool.getInstance().clear();
        SceneGroup group = new SceneGroup();
        try
        {
            // Nested tags are visited too, unless a handler consumes them. The loop resumes from
            // wherever a handler leaves the parser.
            for (boolean foundTag = advanceToStartTag(parser); foundTag; foundTag = advanceToStartTag(parser))
            {
                String tagName = parser.getName();
                ElementHandler handler = findHandler(tagName);
                if (handler != null)
                {
                    SceneElement element = handler.parse(parser);
                    if (element != null)
                        group.addElement(element);
                }
            }
        }
        catch (XmlPullParserException e)
        {
            // Parse errors are printed, and the elements gathered so far are still returned.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The parser is closed on every path.
            parser.close();
        }
        return group;
    }

    protected ElementHandler findHandler(String tagName)
    {
        return elementHandlers.containsKey(tagName) ? (ElementHandler)elementHandlers.get(tagName) : null;
    }

    public void registerHandler(ElementHandler handler)
    {
        // A later handler for the same tag replaces the earlier one.
        elementHandlers.put(handler.getTagName(), handler);
    }
}
