/*
 * Checks that game events and brick erasures play their sounds, and that the frame's sound button
 * mutes and unmutes them and saves the choice. The checks read Robolectric's shadow of the private
 * SoundPool. Each check clears the played record, raises the event, and runs one frame so that the
 * queued event is delivered before the record is read.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.sound.SoundManager;
import com.brarotra.framework.Config;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.supertumble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
    private GameSession game;
    private ShadowSoundPool pool;

    private boolean plays(EventType type, int sound)
    {
        pool.clearPlayed();
        EventDispatcher.getInstance().dispatch(type);
        game.frame();
        return pool.wasResourcePlayed(sound);
    }

    private boolean erasePlays(Brick.Character character, int sound)
    {
        // The outline is a closed 40 x 40 square at (300, 0): the fifth point repeats the first.
        float[][] outline = { { 300, 0, 340, 0, 340, 40, 300, 40, 300, 0 } };
        Brick brick = CharacterBrick.create(300, 0, 40, 40, 0, outline, character);
        pool.clearPlayed();
        brick.trigger();
        game.frame();
        return pool.wasResourcePlayed(sound);
    }

    @Test
    public void eventsPlayTheirSoundsUnlessMutedAndTheChoiceIsKept() throws Exception
    {
        game = GameSession.started();
        // The pool is read by reflection from the manager's private field, so that its shadow can
        // report which resources were played.
        pool = shadowOf((SoundPool) GameSession.field(SoundManager.getInstance(), "soundPool"));
        // The frame's arrival sound has already played during start-up.
        assertTrue("the frame arrives", pool.wasResourcePlayed(R.raw.frame));
        game.run(2.5f);

        assertTrue(plays(EventType.Warning, R.raw.invalid));
        assertTrue(plays(EventType.Fall, R.raw.fall));
        assertTrue(plays(EventType.Captured, R.raw.reserve));
        assertTrue(plays(EventType.NewGame, R.raw.levelstart));
        assertTrue(plays(EventType.Crash, R.raw.loss));
        assertTrue(erasePlays(Brick.Character.Normal, R.raw.broken));
        assertTrue(erasePlays(Brick.Character.Fragile, R.raw.glassbroken));
        assertTrue(erasePlays(Brick.Character.Bomb, R.raw.bomb));
        assertTrue("a Zoomin brick's first erase grows it", erasePlays(Brick.Character.Zoomin, R.raw.zoomin_triggered));

        // the frame's sound button mutes and unmutes
        game.tap(0.1621f * GameSession.WIDTH, 0.1608f * GameSession.HEIGHT);
        assertTrue(SoundManager.getInstance().isMuted());
        // The default given is false, so true can only come from a saved value.
        assertTrue("kept for the next start", Config.getInstance().getBoolean("SoundConfig", false));
        assertFalse(plays(EventType.Warning, R.raw.invalid));
        assertFalse(erasePlays(Brick.Character.Bomb, R.raw.bomb));

        game.tap(0.1621f * GameSession.WIDTH, 0.1608f * GameSession.HEIGHT);
        assertFalse(SoundManager.getInstance().isMuted());
        // Here the default is true, so false proves that unmuting was saved.
        assertFalse(Config.getInstance().getBoolean("SoundConfig", true));
        assertTrue(plays(EventType.Warning, R.raw.invalid));

        assertTrue(plays(EventType.LevelFinished, R.raw.win));
    }
}
