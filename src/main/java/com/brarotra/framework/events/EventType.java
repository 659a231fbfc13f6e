/*
 * Every kind of event. EventDispatcher keys its listener table by these values, one list per
 * value.
 */
package com.brarotra.framework.events;

public enum EventType
{
    SingleTap, DoubleTap, Collide, Triggered, Warning, Fall, Arrive, Captured, Crash, NewGame,
    MainMenu, LevelFinished, LevelFailed, LevelUp, LevelDown, LoadLevel, Restart, Catched,
    RagdollDied, SoundOn, SoundOff
}
