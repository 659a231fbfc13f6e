/*
 * Builds star bricks from the child elements of its XML element. parse clears the list and records
 * one LevelItemData per child element. build creates one StarBrick per item, with position and
 * size scaled by the GameManager unit length. Bricks with a positive group id are added to
 * BrickRegistry. It follows BrickLoader but performs no grid layout step.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.StarBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.framework.resource.SceneElement;
import com.brarotra.framework.xml.XmlElementParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PentacleBrickLoader implements XmlElementParser, SceneElement {
	private ArrayList<LevelItemData> items = new ArrayList<LevelItemData>();

	/**
	 * Left, top, width and height are level units multiplied by the current unit length; angle,
	 * points and character pass through unchanged.
	 */
	private void createBrick(LevelItemData item) {
		Brick brick = StarBrick.create(item.getScaledLeft(GameManager.getInstance().getUnitLength()),
				item.getScaledTop(GameManager.getInstance().getUnitLength()),
				item.width * GameManager.getInstance().getUnitLength(),
				item.height * GameManager.getInstance().getUnitLength(), item.angle, item.points, item.getCharacter());

		// Grouping happens only for ids above zero.
		if (item.groupId > 0)
			BrickRegistry.getInstance().addBrick(item.groupId, brick);
	}

	@Override
	public XmlElementParser parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		items.clear();
		// Stops at the first tag that is not a start tag, so every consecutive child becomes one
		// item.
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
		return "PentacleBrickMItem";
	}
}
