/*
 * Playback contract that AndroidPlayer implements: init comes before any playing, callbacks
 * register for updates, and destroy releases everything at the end.
 */
package com.quarero.babybedtimestory.player;

/**
 * The playback engine behind PlayerService.
 */
public interface IPlayer {
    void init ();

    void initUI ();

    void play (LastPlayRecord record);

    void playIndex (int index, LastPlayRecord record);

    void stop ();

    boolean isPlaying ();

    void registerCallback (PlayerCallback callback);

    void unregisterCallback (PlayerCallback callback);

    void seekTo (int progress);

    void destroy ();
}
