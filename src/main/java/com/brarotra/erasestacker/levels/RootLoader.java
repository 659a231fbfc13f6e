/*
 * Reads the level root's unit length and row count during parse. build copies both into
 * GameManager, and only when the unit length is positive. RowCount defaults to 0 when absent.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.resource.SceneElement;
import com.brarotra.framework.xml.XmlElementParser;
import com.brarotra.framework.resource.XmlSceneParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RootLoader implements XmlElementParser, SceneElement {
    private float unitLength;
    private int rowCount;

    @Override
    public XmlElementParser parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
        unitLength = XmlSceneParser.getScaledFloatAttribute(parser, "UnitLength");
        rowCount = XmlSceneParser.getIntAttribute(parser, "RowCount", 0);
        return this;
    }

    @Override
    public void build() {
        // With a unit length of zero or less, neither value reaches GameManager, so it keeps the
        // unit length and row count it already had.
        if (unitLength > 0) {
            GameManager.getInstance().setUnitLength(unitLength);
            GameManager.getInstance().setRowCount(rowCount);
        }
    }

    @Override
    public String getName() {
        return "ROOT";
    }
}
