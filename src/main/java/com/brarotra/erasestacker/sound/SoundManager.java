/*
 * Game-specific sound manager built on the framework's: a singleton whose loadSounds hook loads
 * every sound into the inherited pool and then wires the sounds to game events. Most events map
 * straight to one sound through playOnEvent. Brick triggers instead go through a listener that
 * picks the sound from the brick's character. Entries are loaded before the listeners are
 * registered, so every listener plays an entry that loadSoundEntries has already filled.
 */
package com.brarotra.erasestacker.sound;

import android.content.Context;

import com.brarotra.erasestacker.events.BrickTriggeredEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.sound.SoundListener;
import com.brarotra.supertumble.R;

public class SoundManager extends com.brarotra.framework.sound.SoundManager
{
    private static SoundManager instance = new SoundManager();
    public static SoundManager getInstance()
    {
        return instance;
    }

    private SoundManager()
    {
    }

    /**
     * Created when the manager is created and filled later by loadSoundEntries. Because they
     * already exist, the listeners can capture these same objects.
     */
    private SoundEntry bombSound = new SoundEntry();
    private SoundEntry fallSound = new SoundEntry();
    private SoundEntry frameSound = new SoundEntry();
    private SoundEntry glassBrokenSound = new SoundEntry();
    private SoundEntry invalidSound = new SoundEntry();
    private SoundEntry reserveSound = new SoundEntry();
    private SoundEntry levelStartSound = new SoundEntry();
    private SoundEntry winSound = new SoundEntry();
    private SoundEntry lossSound = new SoundEntry();
    private SoundEntry zoominSound = new SoundEntry();
    private SoundEntry brokenSound = new SoundEntry();

    private void loadSoundEntries(Context context)
    {
        // Each sound loads at priority 1. The second argument to set is 0 for most entries and
        // 1000 for the frame, win, loss and bomb entries.
        invalidSound.set(soundPool.load(context, R.raw.invalid, 1), 0);
        fallSound.set(soundPool.load(context, R.raw.fall, 1), 0);
        frameSound.set(soundPool.load(context, R.raw.frame, 1), 1000L);
        reserveSound.set(soundPool.load(context, R.raw.reserve, 1), 0);
        levelStartSound.set(soundPool.load(context, R.raw.levelstart, 1), 0);
        winSound.set(soundPool.load(context, R.raw.win, 1), 1000);
        lossSound.set(soundPool.load(context, R.raw.loss, 1), 1000);
        bombSound.set(soundPool.load(context, R.raw.bomb, 1), 1000);
        brokenSound.set(soundPool.load(context, R.raw.broken, 1), 0);
        glassBrokenSound.set(soundPool.load(context, R.raw.glassbroken, 1), 0);
        zoominSound.set(soundPool.load(context, R.raw.zoomin_triggered, 1), 0);
    }
    
    private void registerListeners()
    {
        playOnEvent(EventType.Warning, invalidSound);
        playOnEvent(EventType.Fall, fallSound);
        playOnEvent(EventType.Arrive, frameSound);
        playOnEvent(EventType.Captured, reserveSound);
        playOnEvent(EventType.LevelFinished, winSound);
        playOnEvent(EventType.Crash, lossSound);
        playOnEvent(EventType.NewGame, levelStartSound);

        addListener(new SoundListener()
        {
            @Override
            public void handleEvent(Event event)
            {
                // The cast relies on every event reaching this listener being a
                // BrickTriggeredEvent.
                BrickTriggeredEvent brickEvent = (BrickTriggeredEvent) event;
                switch (brickEvent.getBrick().getCharacter())
                {
                case Fragile:
                    glassBrokenSound.play();
                    break;
                case Zoomin:
                    // A Zoomin brick sounds only while still waiting. A Zoomin that is not waiting
                    // plays nothing, not even the default break sound.
                    if (brickEvent.getBrick().isWaiting())
                    {
                        zoominSound.play();
                    }
                    break;
                case Bomb:
                    bombSound.play();
                    break;
                // Any other character, Balloon included, plays the generic break sound.
                default:
                    brokenSound.play();
                    break;
                }
            }

            @Override
            public EventType getEventType()
            {
                return EventType.Triggered;
            }

            @Override
            public void stop()
            {
                // Stops only the four sounds this listener can start.
                zoominSound.stop();
                glassBrokenSound.stop();
                brokenSound.stop();
                bombSound.stop();
            }
        });
    }

    @Override
    protected void onEvent(Event event)
    {
    }

    @Override
    protected void loadSounds(Context context)
    {
        loadSoundEntries(context);
        registerListeners();
    }
}
