/*
 * Routes touch input for the play field and decides what a tap or a drag does. A touch-down looks
 * for the registered brick under or near the finger. That brick is either triggered at once or
 * held until the HUD clock goes idle. A vertical drag scrolls the camera once it passes a small
 * dead zone. update runs the auto-mode overlay, fires any held brick and ticks the HUD. inputMode
 * starts null, so one of the enable methods must run before update or onTouchDrag.
 */
package com.brarotra.erasestacker.input;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.overlay.GameHud;
import com.brarotra.erasestacker.overlay.OverlayManager;
import com.brarotra.framework.TouchHandler;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.GraphicsContext.Camera;
import com.brarotra.framework.graphics.Renderable;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TouchController extends TouchHandler {
	private enum InputMode {
		Fixed, ControlByUser, Auto
	}

	private static TouchController instance = new TouchController();

	/**
	 * Pick radius of 5% of screen height, e.g. 40 on an 800-pixel-high screen, fixed when the
	 * class loads.
	 */
	private static final float touchThreshold = 0.05f * GraphicsContext.getScreenHeight();

	private InputMode inputMode;
	private float lastY;
	private float dragDistance;
	private Camera camera;
	private ArrayList<Brick> bricks;
	private Brick heldBrick;
	private boolean userCaptured;

	public static TouchController getInstance() {
		return instance;
	}

	private TouchController() {
		camera = GraphicsContext.getInstance().getCamera();
		bricks = new ArrayList<Brick>();
		setPriority(Renderable.PRIORITY.MIDDLE);
	}

	/**
	 * Converts the touch to world coordinates and returns the first brick whose distance is zero
	 * or less, meaning the touch is inside it. Otherwise it returns the nearest brick strictly
	 * closer than touchThreshold, or null. With a threshold of 40 and bricks at 30 and 12, the one
	 * at 12 wins.
	 */
	private Brick findBrickAt(float x, float y) {
		x = camera.toWorldX(x);
		y = camera.toWorldY(y);
		float minDistance = touchThreshold;
		Brick selected = null;
		for (Brick brick : bricks) {
			float distance = brick.distanceTo(x, y);
			if (distance <= 0)
				return brick;
			else if (distance < minDistance) {
				minDistance = distance;
				selected = brick;
			}
		}
		return selected;
	}

	@Override
	protected void update(float delta) {
		// In Auto mode the overlay animates, and once it has left the screen it is switched off, a
		// NewGame event is sent and control passes to the user.
		if (inputMode.equals(InputMode.Auto)) {
			OverlayManager.getInstance().update(delta);

			if (OverlayManager.getInstance().isOutScreen()) {
				OverlayManager.getInstance().setActive(false);
				EventDispatcher.getInstance().dispatch(EventType.NewGame);
				enableUserControl();
			}
		}

		// A brick held during the sweep is triggered on the first update after the sweep ends.
		if (heldBrick != null && GameHud.getInstance().isClockIdle()) {
			heldBrick.trigger();
			GameHud.getInstance().countErasure();
			heldBrick = null;
		}
		GameHud.getInstance().tick(delta);
	}

	@Override
	protected void onTouchDown(int x, int y) {
		lastY = y;
		dragDistance = 0;
		Brick brick = findBrickAt(x, y);
		if (brick == null)
			return;

		// Only one brick can wait at a time: a tap while one is held sends a Warning and is
		// otherwise ignored.
		if (heldBrick != null)
			EventDispatcher.getInstance().dispatch(EventType.Warning);
		else if (brick.isTriggerable()) {
			// The first trigger after a reset switches every registered brick to its landscape
			// texture, shape and fall effect; userCaptured keeps this from repeating.
			if (!userCaptured) {
				setPortrait(false);
				userCaptured = true;
			}
			// When the clock is busy, the brick is highlighted and parked in heldBrick for update
			// to trigger later.
			if (GameHud.getInstance().isClockIdle()) {
				brick.trigger();
				GameHud.getInstance().countErasure();
			} else {
				heldBrick = brick;
				heldBrick.setHighlighted(true);
				EventDispatcher.getInstance().dispatch(EventType.Captured);
			}
		}
	}

	public void addBrick(Brick brick) {
		if (brick == null)
			return;

		// The contains check keeps a brick from being listed twice.
		if (!bricks.contains(brick))
			bricks.add(brick);
	}

	/**
	 * Triggers every intersecting brick, but unlike a tap it neither counts an erasure on the HUD
	 * nor checks isTriggerable.
	 */
	public void eraseInArea(Rect area) {
		for (Brick brick : bricks) {
			if (brick.intersects(area))
				brick.trigger();
		}
	}

	@Override
	public void render(GL10 gl, float delta) {
	}

	public void setPortrait(boolean portrait) {
		for (Brick brick : bricks) {
			if (portrait) {
				brick.setPlaysFallEffect(false);
				brick.applyPortraitTexture();
				brick.applyPortraitShape();
			} else {
				brick.setPlaysFallEffect(true);
				brick.applyLandscapeTexture();
				brick.applyLandscapeShape();
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		userCaptured = false;
	}

	@Override
	protected void onTouchDrag(int x, int y) {
		if (inputMode.equals(InputMode.ControlByUser)) {
			// Drag movement only accumulates until it exceeds 5% of screen height. After that,
			// each move shifts the camera top by the finger's change, clamped between screen
			// height and the max scroll. Example: top 1000, lastY 300, y 280 gives 1020.
			if (dragDistance > 0.05f * GraphicsContext.getScreenHeight()) {
				float top = Math.min(GameManager.getInstance().getMaxScroll(),
						Math.max(GraphicsContext.getScreenHeight(), camera.getTop() - y + lastY));
				camera.setTop(top);
			} else
				dragDistance += Math.abs(y - lastY);
			lastY = y;
		}
	}

	@Override
	protected void onTouchUp(int x, int y) {
		dragDistance = 0;
	}

	public void removeBrick(Brick brick) {
		bricks.remove(brick);
	}

	public void clearBricks() {
		bricks.clear();
		// Dropping heldBrick here stops a brick from a cleared level being triggered by a later
		// update.
		heldBrick = null;
	}

	public void enableUserControl() {
		inputMode = InputMode.ControlByUser;
		GameHud.getInstance().setActive(true);
	}

	public void enableFixedMode() {
		inputMode = InputMode.Fixed;
	}

	public void enableAutoMode() {
		inputMode = InputMode.Auto;
	}
}
