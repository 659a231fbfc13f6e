/*
 * Reads CircleMItem entries in parse and turns each into a CircleBrick in build, adding those
 * whose groupId is above zero to BrickRegistry.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.xml.XmlItemLoader;
import com.brarotra.framework.xml.XmlLoadable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads CircleMItem entries, each sized by width times getUnitLength().
 */
public class CircleItemLoader implements XmlLoadable, XmlItemLoader
{
    /**
     * Item data from the last parse, which build reads.
     */
    private ArrayList items = new ArrayList();

    private void createCircle(LevelItemData data)
    {
        CircleBrick circleBrick = new CircleBrick(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()), data.width * GameManager.getInstance().getUnitLength());
        // A missing GroupId attribute parses as 0, so ungrouped circles are created but not
        // registered, and no balloon can find them.
        if (data.groupId > 0)
        {
            BrickRegistry.getInstance().addBrick(data.groupId, circleBrick);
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
            createCircle(data);
        }
    }

    @Override
    public String getTagName()
    {
        return "CircleMItem";
    }
}
