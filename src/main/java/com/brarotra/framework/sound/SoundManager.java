/*
 * Plays sounds from a SoundPool in response to framework events. init creates the pool once, lets
 * the subclass load sounds and applies the mute setting stored in Config. handleEvent then
 * switches mute on SoundOff and SoundOn, and passes other events to listeners of that type and to
 * onEvent. Muting stops every listener and unregisters this manager from its registry, while
 * adding a SoundOn listener on the dispatcher so unmuting can still arrive.
 */
package com.brarotra.framework.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.brarotra.framework.Config;
import com.brarotra.framework.registry.EventRegistry;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

import java.util.ArrayList;

public abstract class SoundManager implements EventListener
{
    public class SoundEntry
    {
        public int soundId;
        public int streamId;
        
        public long interval;
        public long lastPlayTime;
        
        /**
         * Plays only when more than interval milliseconds have passed since the last play. With
         * interval 200 and a play at 1000, the next sound plays at 1201 or later. Both channels
         * use getVolume, with no looping and rate 1.
         */
        public void play()
        {
            long now = System.currentTimeMillis();
            if (now > lastPlayTime + interval)
            {
                streamId = soundPool.play(soundId, getVolume(), getVolume(), 0, 0, 1f);
                lastPlayTime = now;
            }
        }
        
        public void set(int soundId, long interval)
        {
            this.soundId = soundId;
            this.interval = interval;
        }
        
        /**
         * Stops only the most recent stream. A streamId of 0, which is its value before any play,
         * is skipped.
         */
        public void stop()
        {
            if (streamId > 0)
                soundPool.stop(streamId);
        }
    }
    
    protected SoundPool soundPool;
    protected EventRegistry eventRegistry = new EventRegistry();
    
    protected abstract void loadSounds(Context context);
    
    private boolean muted;
    public boolean isMuted()
    {
        return muted;
    }
    
    private float volume = 0.5f;
    public float getVolume()
    {
        return volume;
    }
    
    /**
     * The SoundEvent built from type and entry is added as a listener, which also registers its
     * type with eventRegistry.
     */
    public void playOnEvent(EventType type, SoundEntry entry)
    {
        addListener(new SoundEvent(type, entry));
    }
    
    protected abstract void onEvent(Event event);
    /**
     * Events are ignored until init has created the pool.
     */
    public void handleEvent(Event event)
    {
        if (soundPool == null)
            return;
        
        switch (event.getType())
        {
        case SoundOff:
            setMute(true);
            break;
                
        case SoundOn:
            setMute(false);
            break;
                
        default:
            dispatchToListeners(event);
            onEvent(event);
            break;
        }
    }
    
    private ArrayList listeners = new ArrayList();
    
    public void addListener(SoundListener listener)
    {
        listeners.add(listener);
        eventRegistry.register(listener.getEventType());
    }
    
    private void dispatchToListeners(Event event)
    {
        for (int i = 0; i < listeners.size(); ++i)
        {
            SoundListener listener = (SoundListener)listeners.get(i);
            // Matches by equals on the event type, so several listeners may answer one event.
            if (listener.getEventType().equals(event.getType()))
                listener.handleEvent(event);
        }
    }
    
    public void stopAll()
    {
        for (int i = 0; i < listeners.size(); ++i)
        {
            SoundListener listener = (SoundListener)listeners.get(i);
            listener.stop();
        }
    }
    
    /**
     * Saves the new muted flag under "SoundConfig", which init reads back on the next start.
     */
    public void setMute(boolean shouldMute)
    {
        Log.d("setMute", "" + shouldMute);
        
        if (shouldMute)
        {
            stopAll();
            eventRegistry.unregister(this);
            EventDispatcher.getInstance().addListener(EventType.SoundOn, this);
        }
        else 
        {
            eventRegistry.register(this);
        }
        
        muted = shouldMute;
        Config.getInstance().putBoolean("SoundConfig", muted);
    }
    
    /**
     * Does nothing once the pool exists. The pool plays up to 5 streams at once on the music
     * stream.
     */
    public void init(Context context)
    {
        if (soundPool == null)
        {
            eventRegistry.register(EventType.SoundOn);
            eventRegistry.register(EventType.SoundOff);
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            loadSounds(context);
            setMute(Config.getInstance().getBoolean("SoundConfig", false));
        }
    }
}
