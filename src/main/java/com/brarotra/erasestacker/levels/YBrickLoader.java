/*
 * Builds square scaled bricks from the child elements of its XML element. parse clears the list
 * and records one LevelItemData per child element. build makes one ScaledBrick per item. Bricks
 * with a positive group id go to BrickRegistry.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.ScaledBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.resource.SceneElement;
import com.brarotra.framework.xml.XmlElementParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YBrickLoader implements XmlElementParser, SceneElement {
	private ArrayList<LevelItemData> items = new ArrayList<LevelItemData>();

	private void createBrick(LevelItemData item) {
		// The square's side is height plus twice width, both scaled. With width 1, height 2 and a
		// unit length of 10, edge is 20 and size is 40. No character is passed to this brick.
		float edge = item.height * GameManager.getInstance().getUnitLength();
		float size = edge + 2 * item.width * GameManager.getInstance().getUnitLength();
		ScaledBrick brick = new ScaledBrick(item.getScaledLeft(GameManager.getInstance().getUnitLength()),
				item.getScaledTop(GameManager.getInstance().getUnitLength()), size, size, item.angle, item.points);

		// Items with a group id of zero or less are built but not registered.
		if (item.groupId > 0)
			BrickRegistry.getInstance().addBrick(item.groupId, brick);
	}

	@Override
	public XmlElementParser parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		items.clear();

		// Each consecutive child start tag becomes one item, until the first tag that is not a
		// start tag.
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
		return "YBrickMItem";
	}
}
