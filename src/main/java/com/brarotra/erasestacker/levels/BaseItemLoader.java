package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.Clock;
import com.brarotra.erasestacker.entities.HeightMarker;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.xml.XmlItemLoader;
import com.brarotra.framework.xml.XmlLoadable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads BaseMItem entries. build clears the brick handlers and then derives the floor y from
 * these items.
 */
public class BaseItemLoader implements XmlLoadable, XmlItemLoader
{
    private ArrayList items = new ArrayList();

    private float computeBaseHeight(LevelItemData data)
    {
        // Item id 0 builds a HeightMarker and contributes its top. Any other id builds a Clock and
        // contributes its top.
        if (data.itemId == 0)
        {
            HeightMarker marker = new HeightMarker(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()), data.width * GameManager.getInstance().getUnitLength());
            return marker.getTop();
        }
        else
        {
            Clock clock = new Clock(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()), data.width * GameManager.getInstance().getUnitLength());
            return clock.getTop();
        }
    }

    @Override
    public XmlLoadable parse(XmlResourceParser xml) throws XmlPullParserException, IOException
    {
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
        GameManager.getInstance().clearBrickHandlers();

        // The largest value over all items goes to setFloorY. With no items it stays 0.
        float sizeHeight = 0;
        for (LevelItemData data : (ArrayList<LevelItemData>)items)
        {
            sizeHeight = Math.max(sizeHeight, computeBaseHeight(data));
        }

        GameManager.getInstance().setFloorY(sizeHeight);
    }

    @Override
    public String getTagName()
    {
        return "BaseMItem";
    }
}
