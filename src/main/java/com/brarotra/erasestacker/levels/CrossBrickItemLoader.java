/*
 * Reads CrossBrickMItem entries in parse and builds one CrossBrick per item in build, registering
 * those with a positive groupId in BrickRegistry.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.CrossBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.xml.XmlItemLoader;
import com.brarotra.framework.xml.XmlLoadable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads CrossBrickMItem entries. Position and size are scaled by getUnitLength(), while angle and
 * points are passed unscaled.
 */
public class CrossBrickItemLoader implements XmlLoadable, XmlItemLoader
{
    private ArrayList items = new ArrayList();

    private void createCrossBrick(LevelItemData data)
    {
        // Width and height share one size: the scaled height plus twice the scaled width. Height
        // 1, width 2 and unit length 10 give 10 + 40 = 50 for both.
        float radius = data.height * GameManager.getInstance().getUnitLength();
        float lengthBetween = radius + data.width * GameManager.getInstance().getUnitLength() * 2;
        CrossBrick crossBrick = new CrossBrick(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()), lengthBetween, lengthBetween,  data.angle, data.points);
        // Items without a positive group id are built but left out of the registry, so balloons
        // cannot attach to them.
        if (data.groupId > 0)
        {
            BrickRegistry.getInstance().addBrick(data.groupId, crossBrick);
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
            createCrossBrick(data);
        }
    }

    @Override
    public String getTagName()
    {
        return "CrossBrickMItem";
    }
}
