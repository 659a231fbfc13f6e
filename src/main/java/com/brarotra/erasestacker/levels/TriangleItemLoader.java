/*
 * Reads EquilateralTriangleMItem entries in parse and builds one TriangleBrick per item in build,
 * registering those with a positive groupId in BrickRegistry.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.TriangleBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.xml.XmlItemLoader;
import com.brarotra.framework.xml.XmlLoadable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads EquilateralTriangleMItem entries. Position, width and height are multiplied by
 * getUnitLength(), while angle and points are passed unscaled.
 */
public class TriangleItemLoader implements XmlLoadable, XmlItemLoader
{
    private ArrayList items = new ArrayList();

    private void createTriangle(LevelItemData data)
    {
        // Unlike the cross and L loaders, width and height are scaled separately, so width 2,
        // height 3 and unit length 10 give a size of 20 by 30.
        TriangleBrick triangleBrick = new TriangleBrick(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()),
                                    data.width * GameManager.getInstance().getUnitLength(), data.height * GameManager.getInstance().getUnitLength(), data.angle, data.points);
        // Ungrouped triangles are built but not registered, so BalloonItemLoader cannot find them.
        if (data.groupId > 0)
        {
            BrickRegistry.getInstance().addBrick(data.groupId, triangleBrick);
        }
    }

    @Override
    public XmlLoadable parse(XmlResourceParser xml) throws XmlPullParserException, IOException
    {
        // Clearing first makes a repeated parse replace the stored items instead of appending to
        // them.
        items.clear();
        while (xml.nextTag() == XmlPullParser.START_TAG)
        {
            LevelItemData levelItemData = new LevelItemData();
            levelItemData.parseItem(xml);
            items.add(levelItemData);
        }

        return this;
    }

    @Override
    public void build()
    {
        for (LevelItemData data : (ArrayList<LevelItemData>)items)
        {
            createTriangle(data);
        }
    }

    @Override
    public String getTagName()
    {
        return "EquilateralTriangleMItem";
    }
}
