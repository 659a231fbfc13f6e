/*
 * Holds one level Item element's data, which the loaders scale into bricks and markers. parseItem
 * reads each attribute, using a default of 0 when it is absent. It then converts any nested
 * PointsGroup elements into points, one float array per group. getScaledLeft and getScaledTop turn
 * unit positions into world positions for a given scale.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.framework.resource.XmlSceneParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LevelItemData
{
    public int itemId;
    public int groupId;
    public int character;
    public float left;
    public float top;
    public float width;
    public float height;
    public int angle;
    /**
     * One array per PointsGroup, holding x and y values alternately; it has length zero when the
     * item has no groups.
     */
    public float[][] points;

    public Brick.Character getCharacter()
    {
        // Indexes the enum by ordinal, so the Character attribute must be within its range or this
        // throws ArrayIndexOutOfBoundsException.
        return Brick.Character.values()[character];
    }

    private ArrayList parsePoints(XmlResourceParser xml) throws XmlPullParserException, IOException
    {
        XmlSceneParser.requireTag(xml, "PointsGroup");

        ArrayList pointList = new ArrayList();
        while (xml.nextTag() == XmlPullParser.START_TAG)
        {
            XmlSceneParser.requireTag(xml, "Point");
            float x = XmlSceneParser.getScaledPosition(xml, "X");
            float y = XmlSceneParser.getScaledFloatAttribute(xml, "Y");
            // Pairs are stored flat as boxed Floats, x before y, and parseItem unboxes them later.
            pointList.add(x);
            pointList.add(y);
            // Moves past the Point's end tag so that the next nextTag reaches the following Point
            // or the group's end tag.
            xml.nextTag();
        }

        return pointList;
    }

    public float getScaledLeft(float scale)
    {
        // Left is centre-aligned after scaling, whereas top is only scaled.
        return XmlSceneParser.alignToCenter(left * scale);
    }

    public float getScaledTop(float scale)
    {
        return top * scale;
    }

    public void parseItem(XmlResourceParser xml) throws XmlPullParserException, IOException
    {
        XmlSceneParser.requireTag(xml, "Item");
        itemId = XmlSceneParser.getIntAttribute(xml, "Id", 0);
        groupId = XmlSceneParser.getIntAttribute(xml, "GroupId", 0);
        character = XmlSceneParser.getIntAttribute(xml, "Character", 0);
        left = XmlSceneParser.getFloatAttribute(xml, "LeftUnit", 0.0f);
        top = XmlSceneParser.getFloatAttribute(xml, "TopUnit", 0.0f);
        width = XmlSceneParser.getFloatAttribute(xml, "WidthUnit", 0.0f);
        height = XmlSceneParser.getFloatAttribute(xml, "HeightUnit", 0.0f);
        angle = XmlSceneParser.getIntAttribute(xml, "AngleUnit", 0);

        ArrayList<ArrayList> pointsArray = new ArrayList<ArrayList>();
        // Every child is handed to parsePoints, which checks it with requireTag as a PointsGroup;
        // the loop stops at the Item's end tag and leaves the parser there for the loader's loop.
        while (xml.nextTag() == XmlPullParser.START_TAG)
        {
            pointsArray.add(parsePoints(xml));
        }

        points = new float[pointsArray.size()][];
        // For example, two Points in a group become the array [x0, y0, x1, y1].
        for (int i = 0; i < points.length; i++)
        {
            ArrayList dataArray = pointsArray.get(i);
            float[] data = new float[dataArray.size()];
            for (int j = 0; j < data.length; j++)
            {
                data[j] = (Float)dataArray.get(j);
            }
            points[i] = data;
        }
    }
}
