/*
 * Builds one kind of character brick for each child element of its XML element. parse clears the
 * list and then records one LevelItemData per child element. build turns each recorded item into a
 * brick scaled by the GameManager unit length and lays it out on a grid. Only bricks with a
 * positive group id are handed to BrickRegistry.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.resource.SceneElement;
import com.brarotra.framework.xml.XmlElementParser;
import com.brarotra.framework.math.MathUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BrickLoader implements XmlElementParser, SceneElement {
    private ArrayList<LevelItemData> items = new ArrayList<LevelItemData>();

    private void createBrick(LevelItemData item) {
        CharacterBrick brick = CharacterBrick.create(
                item.getScaledLeft(GameManager.getInstance().getUnitLength()),
                item.getScaledTop(GameManager.getInstance().getUnitLength()),
                item.width * GameManager.getInstance().getUnitLength(),
                item.height * GameManager.getInstance().getUnitLength(), item.angle, item.points, item.getCharacter());

        // Rounded level-unit size reduced by the greatest common divisor gives the grid layout.
        // For example, 4 by 6 has a gcd of 2, so the brick is laid out as 2 by 3 cells of 2 units
        // each.
        int width = Math.round(item.width);
        int height = Math.round(item.height);
        int gcd = MathUtil.gcd(width, height);
        brick.layout(width / gcd, height / gcd, gcd * GameManager.getInstance().getUnitLength());

        // A group id of zero or less leaves the brick out of BrickRegistry.
        if (item.groupId > 0)
            BrickRegistry.getInstance().addBrick(item.groupId, brick);
    }

    @Override
    public XmlElementParser parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
        items.clear();
        // Reads child start tags one after another and stops at the first tag that is not a start
        // tag.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            LevelItemData item = new LevelItemData();
            item.parseItem(parser);
            items.add(item);
        }
        return this;
    }

    @Override
    public void build() {
        for (LevelItemData item : items) {
            createBrick(item);
        }
    }

    @Override
    public String getName() {
        // Element name this loader reports to the scene parser it is registered with.
        return "BrickMItem";
    }
}
