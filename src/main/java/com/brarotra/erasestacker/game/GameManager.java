/*
 * Runs the game's top-level flow as one shared instance: it moves between the main menu, play and
 * the two result screens, and loads levels. MainMenu, LevelFinished and LevelFailed events reach
 * handleEvent, which either returns to the menu or shows a result screen; the menu key from touch
 * batches toggles the pause menu. A full reset, used both by the menu and by level loading,
 * detaches touch input, clears objects and effects and pauses physics; each caller then rebuilds
 * the scene, resumes physics and attaches the touch controller again. Brick handlers, unit length,
 * row count and floor height are kept here for other game code to read.
 */
package com.brarotra.erasestacker.game;

import android.view.KeyEvent;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.erasestacker.entities.BackgroundLayer;
import com.brarotra.erasestacker.entities.EffectPool;
import com.brarotra.erasestacker.entities.PhysicalEntity;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.overlay.GameHud;
import com.brarotra.erasestacker.overlay.GameOverMenu;
import com.brarotra.erasestacker.overlay.GameOverScreen;
import com.brarotra.erasestacker.overlay.MainMenuScreen;
import com.brarotra.erasestacker.overlay.OverlayManager;
import com.brarotra.erasestacker.overlay.PauseMenu;
import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.registry.EventRegistry;
import com.brarotra.framework.resource.SceneGroup;
import com.brarotra.supertumble.MainActivity;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

public class GameManager implements EventListener, TouchManager.BatchListener {
	/**
	 * Set to MainMenu by returnToMainMenu, to Playing by setPlaying, and to GamePass or GameFail
	 * by showResult.
	 */
	public enum Mode {
		MainMenu, Playing, GamePass, GameFail
	}

	/**
	 * Built eagerly when the class loads, so getInstance never returns null.
	 */
	private static GameManager instance = new GameManager();

	private MainActivity activity;
	private Mode mode;

	/**
	 * Together with rowCount this gives getMaxScroll.
	 */
	private float unitLength;
	private int levelNumber;
	private int rowCount;
	/**
	 * Put back to one screen height by every resetGame.
	 */
	private float floorY;

	private Brick selectedBrick;
	/**
	 * Makes listener registration in attachActivity happen only once, however many times an
	 * activity is attached.
	 */
	private boolean initialized;
	/**
	 * Raw list that holds only PhysicalEntity values; it allows duplicates and handleBrick checks
	 * it in insertion order.
	 */
	private ArrayList brickHandlers = new ArrayList();
	private EventRegistry eventRegistry = new EventRegistry();
	
	private GameManager() {
	}

	public static GameManager getInstance() {
		return instance;
	}

	/**
	 * Sets the result mode first, then creates the matching screen.
	 */
	private void showResult(boolean win) {
		if (win) {
			this.mode = Mode.GamePass;
			new GameOverScreen();
		} else {
			this.mode = Mode.GameFail;
			new GameOverMenu();
		}
	}

	/**
	 * Order matters: the pause menu is hidden and the world reset before the menu scene is built,
	 * and physics and touch input come back only at the end.
	 */
	private void returnToMainMenu() {
		this.mode = Mode.MainMenu;
		PauseMenu.getInstance().setActive(false);
		resetGame();

		GraphicsContext.getInstance().getCamera().setBottom(0.0F);

		OverlayManager.getInstance().startFalling();
		new BackgroundLayer(R.drawable.background);
		new MainMenuScreen();
		
		PhysicsManager.getInstance().setPaused(false);
		GLScreenView.changeManipulator(TouchController.getInstance());
	}

	/**
	 * Detaches the touch manipulator first, so no touch handler runs while objects are cleared;
	 * the caller attaches it again afterwards.
	 */
	private void resetGame() {
		GLScreenView.changeManipulator(null);
		TouchController.getInstance().reset();
		// The floor returns to one screen height per reset.
		setFloorY(GraphicsContext.getScreenHeight());
		
		EffectPool.getInstance().releaseAll();
		GameHud.getInstance().setActive(false);
		ObjectManager.getInstance().clear();
		PhysicsManager.getInstance().setPaused(true);
		this.selectedBrick = null;
	}

	/**
	 * Subscribes to three event types and then adds this object as their listener.
	 */
	private void registerListeners() {
		this.eventRegistry.register(EventType.MainMenu);
		this.eventRegistry.register(EventType.LevelFinished);
		this.eventRegistry.register(EventType.LevelFailed);
		this.eventRegistry.register(this);
	}

	public void setUnitLength(float unitLength) {
		this.unitLength = unitLength;
	}

	public void setLevelNumber(int levelNum) {
		this.levelNumber = levelNum;
	}

	public void setSelectedBrick(Brick brick) {
		this.selectedBrick = brick;
	}

	public void addBrickHandler(PhysicalEntity handler) {
		brickHandlers.add(handler);
	}

	/**
	 * A null level is ignored. The mode is set to Playing before resetGame, which leaves mode
	 * alone. Physics stays paused while level.build runs and resumes only once the background is
	 * in place.
	 */
	public void loadLevel(SceneGroup level) {
		if (level != null) {
			setPlaying();
			resetGame();
			level.build();

			new BackgroundLayer(R.drawable.background);

			PhysicsManager.getInstance().setPaused(false);
			GLScreenView.changeManipulator(TouchController.getInstance());
			TouchController.getInstance().setPortrait(true);

			// Hands control to the user when the overlay is off screen; otherwise the controller
			// runs in auto mode.
			if (OverlayManager.getInstance().isOutScreen()) {
				TouchController.getInstance().enableUserControl();
			} else {
				TouchController.getInstance().enableAutoMode();
			}
		}
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.getType()) {
		case MainMenu:
			returnToMainMenu();
			break;
		case LevelFinished:
			// Progress is saved before the pass screen is shown.
			LevelManager.getInstance().saveProgress();
			showResult(true);
			break;
		case LevelFailed:
			showResult(false);
			break;
		}
	}

	/**
	 * Can run again whenever an activity is attached; only the registration block is guarded.
	 */
	public void attachActivity(MainActivity activity) {
		this.activity = activity;
		if (!this.initialized) {
			registerListeners();
			TouchManager.getInstance().addBatchListener(this);
			this.initialized = true;
		}
		
		// Pending events are dropped each time. The menu is rebuilt only on first attach (mode
		// still null) or when already in the menu, so a level or result screen in progress is not
		// reset.
		EventDispatcher.getInstance().clear();
		if(this.mode == null || this.mode.equals(Mode.MainMenu))
			returnToMainMenu();
		
		// The four atlases are bound on every attach, not only on the first one.
		TextureManager.getInstance().bindTexture(Integer.valueOf(R.drawable.altas1));
		TextureManager.getInstance().bindTexture(Integer.valueOf(R.drawable.altas2));
		TextureManager.getInstance().bindTexture(Integer.valueOf(R.drawable.altas3));
		TextureManager.getInstance().bindTexture(Integer.valueOf(R.drawable.altas4));
	}

	@Override
	public void onBatch(int[] types, int size) {
		for (int i = 0; i < size; ++i) {
			switch (types[i]) {
			case KeyEvent.KEYCODE_MENU:
				togglePauseMenu();
				break;
			}
		}
	}

	/**
	 * Returns true on the first handler whose collidesWith reports a hit and stops looking; an
	 * empty list gives false.
	 */
	public boolean handleBrick(Brick brick, float radius) {
		boolean handled = false;
		for (int i = 0; i < this.brickHandlers.size(); ++i) {
			PhysicalEntity handler = (PhysicalEntity) this.brickHandlers.get(i);
			if (handler.collidesWith(brick, radius)) {
				handled = true;
				break;
			}
		}
		return handled;
	}

	public void setPlaying() {
		this.mode = Mode.Playing;
	}

	public void setFloorY(float floorY) {
		this.floorY = floorY;
	}

	/**
	 * ArrayList.remove(Object) takes out only the first equal entry, so a handler added twice
	 * stays registered once.
	 */
	public void removeBrickHandler(PhysicalEntity handler) {
		this.brickHandlers.remove(handler);
	}

	public boolean isPlaying() {
		return mode.equals(Mode.Playing);
	}
	
	public boolean isMenuShowing()
	{
		return PauseMenu.getInstance().isActive();
	}

	public void togglePauseMenu() {
		PauseMenu.getInstance().toggle();
	}

	public float getUnitLength() {
		return unitLength;
	}

	public Brick getSelectedBrick() {
		return selectedBrick;
	}

	public void clearBrickHandlers() {
		this.brickHandlers.clear();
	}

	public float getFloorY() {
		return floorY;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * The largest camera top a drag may scroll to: the level's rows of unit length.
	 */
	public float getMaxScroll() {
		// For example, 12 rows with a unit length of 40 give 480.
		return rowCount * unitLength;
	}
}
