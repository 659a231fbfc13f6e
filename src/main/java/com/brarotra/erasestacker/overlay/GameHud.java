/*
 * Draws the in-game heads-up layer: a level status line, a reset button in the top-right corner
 * and an erasure counter. Taps go to the first enabled element under the finger. setActive(true)
 * resets the counter, fills the status line from the level manager and subscribes to touch points;
 * setActive(false) removes labels added through addLabel, unsubscribes and hides the layer. All
 * text is drawn through the shared text builder after the buttons.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.entities.CountdownClock;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.framework.Overlay;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.ui.Element;
import com.brarotra.framework.ui.IntegerLabel;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.framework.ui.Widget;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameHud extends Overlay {
	/**
	 * Built when the class first loads, so the constructor reads the screen size at that moment.
	 */
	private static GameHud instance = new GameHud();
	
	/**
	 * Also sits in the buttons list, so it is drawn and can receive taps like the reset button.
	 */
	private CountdownClock stackCounter;
	private TextLabel statusText;
	/**
	 * Holds only labels added through addLabel; statusText is not in it, so clearLabels leaves the
	 * status line alone.
	 */
	private ArrayList textLabels = new ArrayList();
	private ArrayList buttons = new ArrayList();

	/**
	 * Used both as the status text size and as its distance from the top edge.
	 */
	private final int margin;
	
	private GameHud() {
		this.stackCounter = new CountdownClock();
		this.statusText = new TextLabel();
		this.margin = ScreenHelper.getScaledSum(0.04f);
		
		setPriority(Renderable.PRIORITY.HIGHEST);
		
		this.statusText.setPosition(0,
				GraphicsContext.getScreenHeight() - this.margin);
		this.statusText.setCharSize(this.margin);
		this.statusText.setColor(0.8509804F, 0.6784314F, 0.50980395F);
		GLScreenView.textBuilder.addLabel(this.statusText);
		initButtons();
	}
	
	public static GameHud getInstance() {
		return instance;
	}

	private void initButtons() {
		// Square button with a side of 12% of the screen height, centred half a side in from the
		// right and top edges so it sits flush in the corner.
		float buttonSize = GraphicsContext.getScreenHeight() * 0.12f;
		IntegerLabel button;

		button = new IntegerLabel(GraphicsContext.getScreenWidth() - buttonSize * 0.5f,
				GraphicsContext.getScreenHeight() - buttonSize * 0.5f,
				buttonSize, buttonSize, new Widget.Listener() {
					@Override
					public void onWidgetClicked(Widget widget) {
						// The counter is reset before Restart is dispatched; Captured follows
						// Restart.
						stackCounter.reset();
						EventDispatcher.getInstance().dispatch(
								EventType.Restart);
						EventDispatcher.getInstance().dispatch(
								EventType.Captured);
					}
				});
		button.setValue(R.array.altas2_reset);
		button.rescale(1.5f);
		this.buttons.add(button);

		this.buttons.add(this.stackCounter);
	}

	@Override
	protected void update(float timePassed) {
		this.stackCounter.update(timePassed);
	}

	@Override
	protected void handleTap(int x, int y) {
		// Checks the reset button first, then the counter, and clicks at most one of them.
		for (int i = 0; i < this.buttons.size(); ++i) {
			Element button = (Element) this.buttons.get(i);
			if (button.isEnabled() && button.contains(x, y)) {
				button.click();
				break;
			}
		}
	}

	public void addLabel(TextLabel label) {
		this.textLabels.add(label);
		GLScreenView.textBuilder.addLabel(label);
	}

	@Override
	public void draw(GL10 gl, float timePassed) {
		for (int i = 0; i < this.buttons.size(); ++i)
			((Element) this.buttons.get(i)).draw(gl, timePassed);
		// Renders every label in the shared builder, the status line included, after the buttons.
		GLScreenView.textBuilder.render(gl, timePassed);
	}

	public void setActive(boolean active) {
		if (active) {
			this.stackCounter.reset();
			this.statusText.setText(LevelManager.getInstance()
					.getLevelText());
			TouchManager.getInstance().addPointListener(this);
			setVisible(true);
		} else {
			clearLabels();
			TouchManager.getInstance().removePointListener(this);
			setVisible(false);
		}
	}

	public boolean isClockIdle() {
		return !this.stackCounter.isRunning();
	}

	/**
	 * Starts the clock before counting, so the first erasure also starts it running.
	 */
	public void countErasure() {
		this.stackCounter.start();
		this.stackCounter.increment();
	}

	/**
	 * The count is read back through the clock's seconds value.
	 */
	public int getCount() {
		return this.stackCounter.getSeconds();
	}
	
	public void clearLabels() {
		for (Object textLabel : this.textLabels) {
			TextLabel label = (TextLabel) textLabel;
			GLScreenView.textBuilder.removeLabel(label);
		}
		// Empties the list after removing its labels from the builder, so a second call does
		// nothing.
		this.textLabels.clear();
	}
}
