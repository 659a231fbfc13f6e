/*
 * Shows a pause overlay over the game with main-menu, sound and cancel buttons. Each MenuButton
 * adds itself to the buttons list while it is constructed, and single taps go to the first enabled
 * button that contains the tap point, after which the menu toggles closed. setActive pauses the
 * touch controller and the HUD while the menu is open and enables just one of the two sound
 * buttons, which share a position. Disabled buttons are neither drawn nor clicked.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.sound.SoundManager;
import com.brarotra.framework.base.EventLayer;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TouchEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.graphics.sprite.BaseSprite;
import com.brarotra.framework.ui.Element;
import com.brarotra.framework.ui.Widget;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class PauseMenu extends EventLayer {
	private static PauseMenu instance = new PauseMenu();

	/**
	 * Field initializers run before the constructor body, so buttonSize and the buttons list are
	 * ready when the MenuButton constructors use them.
	 */
	private final float buttonSize = GraphicsContext.getScreenHeight() * 0.18f;
	private ArrayList buttons = new ArrayList();
	private Element soundOnButton;
	private Element soundOffButton;
	
	private PauseMenu() {
		// Widths and heights are multiples of buttonSize; positions are fractions of the screen,
		// for example x 0.5 is the horizontal centre.
		new MenuButton(0.5f, 0.25f, 3, 1, "MAIN MENU", new Widget.Listener() {
			@Override
			public void onWidgetClicked(Widget widget) {
				// MainMenu goes out before Captured.
				EventDispatcher.getInstance().dispatch(
						EventType.MainMenu);
				EventDispatcher.getInstance().dispatch(
						EventType.Captured);
			}
		});
		
		// Shown while sound is on; clicking it mutes.
		soundOnButton = new MenuButton(0.5f, 0.5f, 3, 1, "SOUND ON", new Widget.Listener() {
			@Override
			public void onWidgetClicked(Widget widget) {
				SoundManager.getInstance().setMute(true);
				EventDispatcher.getInstance().dispatch(
						EventType.Captured);
			}
		});
		
		// Shares the SOUND ON position and is enabled only while muted; clicking it unmutes.
		soundOffButton = new MenuButton(0.5f, 0.5f, 3, 1, "SOUND OFF", new Widget.Listener() {
			@Override
			public void onWidgetClicked(Widget widget) {
				SoundManager.getInstance().setMute(false);
			}
		});

		new MenuButton(0.5f, 0.75f, 2, 1, "CANCEL",
				new Widget.Listener() {
					@Override
					public void onWidgetClicked(Widget widget) {
						EventDispatcher.getInstance().dispatch(
								EventType.Captured);
					}
				});

		// SingleTap is the only event type handled in onEvent.
		addEventType(EventType.SingleTap);
		setPriority(Renderable.PRIORITY.HIGHEST);
	}

	public static PauseMenu getInstance() {
		return instance;
	}

	@Override
	public void onEvent(Event event) {
		switch (event.getType()) {
		case SingleTap:
			TouchEvent touchEvent = (TouchEvent) event;
			// Stops at the first hit, so with the two sound buttons stacked only the enabled one
			// reacts.
			for (Object object : buttons) {
				Element button = (Element) object;
				if (button.isEnabled()
						&& button.contains(touchEvent.getX(),
								touchEvent.getY())) {
					button.click();
					// Every successful click also closes the menu, because it is open when the tap
					// arrives.
					GameManager.getInstance().togglePauseMenu();
					break;
				}
			}
			break;
		}
	}

	@Override
	public void draw(GL10 gl, float timePassed) {
		// Dims the scene behind the buttons before they are drawn.
		GraphicsContext.getInstance().drawFadeOverlay(0.6f);
		for (Object button : buttons)
			((Element) button).draw(gl, timePassed);
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		TouchController.getInstance().setPaused(active);
		GameHud.getInstance().setPaused(active);
		
		if (active) {
			showMenu();
			// Chosen from the current mute state each time the menu opens, so the sound button
			// always offers the opposite of the current setting.
			if(!SoundManager.getInstance().isMuted()) {
				soundOnButton.setEnabled(true);
				soundOffButton.setEnabled(false);
			}
			else {
				soundOnButton.setEnabled(false);
				soundOffButton.setEnabled(true);
			}
				
		} else
			hideMenu();
	}
	
	public void toggle() {
		setActive(!isActive());
	}

	
	/**
	 * A Widget sized from buttonSize, drawn as a textured cell grid with a centred text label.
	 */
	private class MenuButton extends Widget {
		private CharacterBrick.CellGrid sprite;
		private TextLabel label = new TextLabel();

		public MenuButton(float xRate, float yRate, float widthRate,
				float heightRate, String text, Listener listener) {
			super(xRate * GraphicsContext.getScreenWidth(), yRate
					* GraphicsContext.getScreenHeight(), buttonSize * widthRate,
					buttonSize * heightRate, listener);

			BaseSprite texture = new BaseSprite(this.getBaseWidth(), this.getBaseHeight());
			texture.setTextureKey(R.array.altas1_rect_normal);
			
			// For example, MAIN MENU is 3 by 1 buttonSize, so the ratio is 3 and the grid gets 3
			// cells; CANCEL gets 2.
			float textureRatio = this.getBaseWidth() / this.getBaseHeight();
			this.sprite = new CharacterBrick.CellGrid(Math.round(textureRatio), 1, this.getBaseHeight(), 31.0f, texture);
			
			// Text height is half the button height, and the label is then scaled by 0.5.
			this.label.setCharSize((int) (this.getBaseHeight() * 0.5f));
			this.label.setScale(0.5f);
			this.label.setText(text);
			this.label.setCenter((int) this.getCenterX(), (int) this.getCenterY());

			// Registration happens here, so creating a MenuButton is enough to make it drawn and
			// tappable.
			PauseMenu.this.buttons.add(this);
		}

		@Override
		public void draw(GL10 gl, float timePassed) {
			if (this.isEnabled()) {
				// The blend mode expects premultiplied alpha, and the colour is reset to opaque
				// white so earlier tinting does not carry over.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(1, 1, 1, 1);
				// The widget centre is kept in screen coordinates and converted to world
				// coordinates only for drawing.
				this.sprite.draw(gl, GraphicsContext.toWorldX(this.getCenterX()), GraphicsContext.toWorldY(this.getCenterY()), 0.0F);
				this.label.draw(gl, GLScreenView.textBuilder);
			}
		}
	}
}
