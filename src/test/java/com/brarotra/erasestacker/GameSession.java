/*
 * Drives a full game session for the tests. started or startedAt boots it, run and runUntil
 * advance game time, and tap turns a screen point or a brick's position into a touch-down and
 * touch-up pair. The brick lookups pick from TouchController's list by class, character, width,
 * height and position. All of them go through bricks(), so they see only waiting or preparing
 * bricks. phase, screen and the inherited event log let tests watch the overlay and the events the
 * game sends.
 */
package com.brarotra.erasestacker;

import android.content.Context;
import android.view.MotionEvent;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.StarBrick;
import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.overlay.OverlayManager;
import com.brarotra.erasestacker.server.serializable.ScoreStorage;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.host.Launcher;

import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The game as the start stand-in runs it, with the lookups the tests need.
 */
public class GameSession extends Launcher
{
    /**
     * Starts the session before returning it, so a caller never holds one from this factory that
     * has not started.
     */
    public static GameSession started() throws Exception
    {
        GameSession game = new GameSession();
        game.start();
        return game;
    }

    /**
     * Starts the game as a run that saved the given level as the current one left it.
     */
    public static GameSession startedAt(int levelIndex) throws Exception
    {
        // The preference is committed before start, so the game reads this index as its saved
        // current level. For example, 14 opens the session on 15/15.
        RuntimeEnvironment.getApplication().getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putInt("CurrentLevelIndex", levelIndex).commit();
        return started();
    }

    /**
     * The scores as the app's private score file keeps them for the next start.
     */
    public ScoreStorage savedScores() throws Exception
    {
        // The file is resolved in the app's files directory. try-with-resources closes the stream
        // even when readObject throws, and a missing file throws from FileInputStream.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(game.get().getFileStreamPath("ScoreFile"))))
        {
            return (ScoreStorage) in.readObject();
        }
    }

    /**
     * The bricks in play: waiting, or preparing like a zoomin brick before its first erase.
     */
    public List<Brick> bricks() throws Exception
    {
        List<Brick> inPlay = new ArrayList<Brick>();
        // Reads TouchController's bricks field by name. That list can hold bricks that are no
        // longer in play, so the filter below decides which count.
        for (Brick brick : (List<Brick>) field(TouchController.getInstance(), "bricks"))
        {
            if (brick.isWaiting() || field(brick, "status") == Brick.Status.Preparing)
                inPlay.add(brick);
        }
        return inPlay;
    }

    /**
     * The waiting bricks inside the screen.
     */
    public List<Brick> onScreen() throws Exception
    {
        GraphicsContext.Camera camera = GraphicsContext.getInstance().getCamera();
        List<Brick> shown = new ArrayList<Brick>();
        for (Brick brick : bricks())
        {
            // Only the vertical position is checked, with both edges excluded. A brick at exactly
            // y 0 or y HEIGHT counts as off screen.
            float y = camera.toScreenY(brick.getPositionY());
            if (0 < y && y < HEIGHT)
                shown.add(brick);
        }
        return shown;
    }

    public <T extends Brick> T brick(Class<T> type, Brick.Character character) throws Exception
    {
        for (Brick brick : bricks())
        {
            // Brick itself stands for the plain bricks of the menus
            boolean kind = type == Brick.class ? brick.getClass() == Brick.class : type.isInstance(brick);
            // For Brick.class the exact-class test keeps subclasses out. Any other type also
            // matches its subclasses. The first match in list order wins.
            if (kind && brick.getCharacter() == character)
                return type.cast(brick);
        }
        // An AssertionError listing every brick in play makes a missing brick fail the test with
        // the scene it found.
        throw new AssertionError("no " + type.getSimpleName() + "/" + character + " in " + bricks());
    }

    /**
     * The level's goal star.
     */
    public Brick star() throws Exception
    {
        for (Brick brick : bricks())
        {
            // The goal star is the StarBrick with the Untriggerable character. A StarBrick with
            // Character.Star is an erasable one and is skipped.
            if (brick instanceof StarBrick && brick.getCharacter() == Brick.Character.Untriggerable)
                return brick;
        }
        throw new AssertionError("no goal star in " + bricks());
    }

    /**
     * The level's plank: its widest brick.
     */
    public Brick plank() throws Exception
    {
        Brick plank = null;
        for (Brick brick : bricks())
        {
            // Only triggerable bricks count, so a wider untriggerable brick is passed over. The
            // strict > keeps the first of equally wide bricks. null is returned when no brick is
            // triggerable.
            if (brick.isTriggerable() && (plank == null || brick.getWidth() > plank.getWidth()))
                plank = brick;
        }
        return plank;
    }

    /**
     * The level's pillar nearest the base's right edge: its rightmost upright brick.
     */
    public Brick edgePillar() throws Exception
    {
        Brick pillar = null;
        for (Brick brick : bricks())
        {
            // Upright means taller than wide. The strict > keeps the first of pillars at the same
            // x. null is returned when no brick is upright.
            if (brick.getHeight() > brick.getWidth() && (pillar == null || brick.getPositionX() > pillar.getPositionX()))
                pillar = brick;
        }
        return pillar;
    }

    /**
     * Loads a level as a level-select tile does, and waits for the frame to rise and the level to
     * settle.
     */
    public void load(int levelIndex) throws Exception
    {
        // The level event goes out first and the frame is then told to rise. load waits at most 5
        // s for the overlay to report it is out of the screen, then 1.5 s more, whatever runUntil
        // returned.
        com.brarotra.framework.events.EventDispatcher.getInstance().dispatch(new com.brarotra.framework.events.LoadLevelEvent(levelIndex));
        OverlayManager.getInstance().startRising();
        runUntil(() -> OverlayManager.getInstance().isOutScreen(), 5);
        run(1.5f);
    }

    public boolean saw(String event) throws Exception
    {
        // Waits up to 10 s of game time. The log is not cleared here, so an earlier event of the
        // same name answers at once. That is why callers clear it first when timing matters.
        return runUntil(() -> events.contains(event), 10);
    }

    public void tap(float x, float y)
    {
        // Down then up at the same point, with the coordinates passed as strings. No run is
        // called, so input() handles the tap before any game time passes.
        touch(MotionEvent.ACTION_DOWN, "" + x, "" + y);
        touch(MotionEvent.ACTION_UP, "" + x, "" + y);
        input();
    }

    public void tap(Brick brick)
    {
        GraphicsContext.Camera camera = GraphicsContext.getInstance().getCamera();
        // Goes through the camera so the tap lands on the brick's current position wherever the
        // camera has moved.
        tap(camera.toScreenX(brick.getPositionX()), camera.toScreenY(brick.getPositionY()));
    }

    /**
     * Runs until the condition holds, for at most the given seconds of game time.
     */
    public boolean runUntil(java.util.concurrent.Callable<Boolean> condition, float seconds) throws Exception
    {
        // The condition is checked before each 0.1 s step and once more after the last step. A
        // condition that is already true costs no game time, and seconds = 2 gives about 20 steps
        // and a final check.
        for (float t = 0; t < seconds; t += 0.1f)
        {
            if (condition.call())
                return true;
            run(0.1f);
        }
        return condition.call();
    }

    public String phase() throws Exception
    {
        // Reads OverlayManager's phase field by name. Tests compare its string form, such as
        // InScreen or OutScreen.
        return field(OverlayManager.getInstance(), "phase").toString();
    }

    public String screen() throws Exception
    {
        // Joining the texts with " | " lets a test match several labels in order, as PauseTest
        // does with its three menu buttons.
        return String.join(" | ", screenText());
    }

    /**
     * From the main menu: erases PLAY and waits for the level to load and the frame to rise.
     */
    public void play() throws Exception
    {
        // 2 s lets the main menu settle before the tap, and 3.5 s after it let the level load and
        // the frame rise. PLAY is the plain Brick with the Normal character.
        run(2);
        tap(brick(Brick.class, Brick.Character.Normal));
        run(3.5f);
    }
}
