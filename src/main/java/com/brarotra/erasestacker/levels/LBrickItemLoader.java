/*
 * Reads LBrickMItem entries in parse and builds one LBrick per item in build, registering those
 * with a positive groupId in BrickRegistry so that balloons and pair links can find them.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.LBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.xml.XmlItemLoader;
import com.brarotra.framework.xml.XmlLoadable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads LBrickMItem entries. Position and legs are scaled by getUnitLength(), while angle and points
 * are passed unscaled.
 */
public class LBrickItemLoader implements XmlLoadable, XmlItemLoader
{
    private ArrayList items = new ArrayList();

    private void createLBrick(LevelItemData data)
    {
        // Height 1, width 2 and unit length 10 give a short leg of 10 and a long leg of 30; only
        // the long leg reaches the constructor, as both its width and height.
        float shortLegLength = data.height * GameManager.getInstance().getUnitLength();
        float longLegLength = shortLegLength + data.width * GameManager.getInstance().getUnitLength();
        LBrick lBrick = new LBrick(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()), longLegLength, longLegLength,  data.angle, data.points);
        // Ungrouped items are built but not registered, so BalloonItemLoader cannot find them.
        if (data.groupId > 0)
        {
            BrickRegistry.getInstance().addBrick(data.groupId, lBrick);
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
            createLBrick(data);
        }
    }

    @Override
    public String getTagName()
    {
        return "LBrickMItem";
    }
}
