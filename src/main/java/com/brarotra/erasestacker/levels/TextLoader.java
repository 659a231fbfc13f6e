/*
 * Collects text elements during parse and turns each into a HUD label during build. Each parse
 * call reads one element's Left, Top and Text and appends an entry. Unlike the brick loaders, it
 * does not clear the list there; build draws every entry and then empties the list, so each entry
 * is drawn once.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.overlay.GameHud;
import com.brarotra.framework.resource.SceneElement;
import com.brarotra.framework.xml.XmlElementParser;
import com.brarotra.framework.resource.XmlSceneParser;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.ui.ScreenHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class TextLoader implements XmlElementParser, SceneElement {
	private static class TextEntry {
		public float left, top;
		public String text;

		/**
		 * Creates a new label at the entry's position truncated to whole pixels. It has a fixed
		 * char size, scale and colour, and is added to GameHud.
		 */
		public void draw() {
			TextLabel textLabel = new TextLabel();
			textLabel.setPosition((int) left, (int) top);
			textLabel.setCharSize(ScreenHelper.getScaledSum(0.03f));
			textLabel.setScale(0.45f);
			textLabel.setColor(0.8509804f, 0.6784314f, 0.50980395f);
			textLabel.setText(text);
			GameHud.getInstance().addLabel(textLabel);
		}
	}

	private ArrayList<TextEntry> texts = new ArrayList<TextEntry>();

	@Override
	public XmlElementParser parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		TextEntry entry = new TextEntry();
		entry.left = XmlSceneParser.getScaledPosition(parser, "Left");
		entry.top = XmlSceneParser.getScaledFloatAttribute(parser, "Top");
		entry.text = XmlSceneParser.getStringAttribute(parser, "Text");
		texts.add(entry);
		return this;
	}

	@Override
	public void build() {
		for (TextEntry entry : texts) {
			entry.draw();
		}
		// Clearing after drawing keeps these labels from being added again by the next build.
		texts.clear();
	}

	@Override
	public String getName() {
		return "TextItem";
	}

}
