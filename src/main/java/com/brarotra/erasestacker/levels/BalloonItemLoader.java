/*
 * Builds balloons from a level's BalloonMItem entries and attaches each one to a brick. parse only
 * stores the item data. build creates each Balloon, takes the first brick registered under the
 * item's groupId, and attaches the balloon at a vertical offset.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.Balloon;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.xml.XmlItemLoader;
import com.brarotra.framework.xml.XmlLoadable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BalloonItemLoader implements XmlLoadable, XmlItemLoader
{
    private ArrayList items = new ArrayList();

    private void createBalloon(LevelItemData data)
    {
        Balloon balloon = new Balloon(data.getScaledLeft(GameManager.getInstance().getUnitLength()), data.getScaledTop(GameManager.getInstance().getUnitLength()), data.width * GameManager.getInstance().getUnitLength());
        // Requires a non-empty group with this id to be in BrickRegistry already, so the brick
        // loaders must build first; if the group is missing, getGroup returns null and this line
        // throws.
        Brick brick = (Brick)BrickRegistry.getInstance().getGroup(data.groupId).get(0);
        // For example, height 3, width 1 and getUnitLength() 10 give an offset of 20.
        float offset = (data.height - data.width) * GameManager.getInstance().getUnitLength();
        balloon.attach(brick, offset);
    }

    @Override
    public XmlLoadable parse(XmlResourceParser xml) throws XmlPullParserException, IOException
    {
        items.clear();
        // Reads child elements until the container's end tag; parseItem consumes each Item through
        // its own end tag.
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
            createBalloon(data);
        }
    }

    @Override
    public String getTagName()
    {
        return "BalloonMItem";
    }
}
