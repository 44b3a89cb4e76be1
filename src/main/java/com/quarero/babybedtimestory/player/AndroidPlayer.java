/*
 * Drives one MediaPlayer through reset, setDataSource and asynchronous prepare, and tells every
 * registered PlayerCallback of status, progress and program changes through broadcast. Its state
 * is the current LastPlayRecord plus the status number, and the MediaPlayer callbacks onPrepared,
 * onCompletion and onError move it on. While playing, a main-looper Handler runs mProgressTask,
 * which also writes the position to ProgramCacheHelper so the next play of that program seeks back
 * there. init must run before play, and destroy ends the player.
 */
package com.quarero.babybedtimestory.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.quarero.babybedtimestory.api.resp.program.OverProgram;
import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;

import java.io.IOException;
import java.util.List;

/**
 * Plays with MediaPlayer and reports to every registered PlayerCallback. Status: 0 stopped,
 * 1 playing, 2 loading. Positions and durations are in milliseconds.
 */
public class AndroidPlayer implements IPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AndroidPlayer";
    /**
     * RemoteCallbackList holds callbacks by their binder and drops those whose process died, so
     * registering the same callback again does not add a second entry.
     */
    private final RemoteCallbackList<PlayerCallback> mCallbacks = new RemoteCallbackList<>();
    /**
     * Uses the main looper, so mProgressTask runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private LastPlayRecord mRecord;
    /**
     * Starts at 0. onPrepared reads it to see whether a stop arrived during loading.
     */
    private int mStatus;

    private interface Event {
        void send (PlayerCallback callback) throws RemoteException;
    }

    /**
     * About once a second while playing: the progress to the callbacks, the position to the cache.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run () {
            // Example: at 65000 of 300000 ms, the cache gets 65000 and the callbacks receive
            // (65000, 300000).
            final int current = mMediaPlayer.getCurrentPosition();
            final int duration = mMediaPlayer.getDuration();
            ProgramCacheHelper.getInstance().updateCurrent(mRecord.getId(), current);
            broadcast(callback -> callback.onProgessChanged(current, duration));
            // Reposts itself. play, stop, onCompletion, onError and destroy each remove it first.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * context is the service that owns the player.
     */
    public AndroidPlayer (Context context) {
    }

    /**
     * Sends event to every callback. One whose process died is dropped by the list.
     */
    private void broadcast (Event event) {
        // beginBroadcast must be paired with finishBroadcast. The exception is caught inside the
        // loop so that one failed send cannot skip the finish.
        int count = mCallbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                event.send(mCallbacks.getBroadcastItem(i));
            } catch (RemoteException e) {
                Log.w(TAG, "callback failed", e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    private void setStatus (final int status) {
        mStatus = status;
        broadcast(callback -> callback.onPlayStatusChanged(status));
    }

    @Override
    public void init () {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void initUI () {
        broadcast(callback -> callback.onUiUpdated());
        // Re-sends the current status so a newly bound UI starts in step with the player.
        setStatus(mStatus);
    }

    @Override
    public void play (LastPlayRecord record) {
        // Removed before reset, so the task never reads positions from a player that is being
        // reset.
        mHandler.removeCallbacks(mProgressTask);
        mRecord = record;
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(record.getAudioUrl());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + record.getAudioUrl(), e);
            setStatus(0);
            return;
        }
        // Status becomes 2 before prepareAsync, so the later onPrepared finds it still loading
        // unless a stop came in between.
        setStatus(2);
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared (MediaPlayer mp) {
        // A stop while loading wins.
        if (mStatus != 2) {
            return;
        }
        // The duration is known only once the program is prepared, so it is cached for the program
        // here.
        ProgramCacheHelper.getInstance().updateDuration(mRecord.getId(), mp.getDuration());
        // Resumes where the cache says this program was left. The default of 0 starts at the
        // beginning.
        mp.seekTo(ProgramCacheHelper.getInstance().getCurrent(mRecord.getId()));
        mp.start();
        setStatus(1);
        // post, not postDelayed, so the first progress report goes out at once.
        mHandler.post(mProgressTask);
    }

    @Override
    public void playIndex (final int index, LastPlayRecord record) {
        play(record);
        // Sent after play has reset the player and broadcast status 2.
        broadcast(callback -> callback.onPlayIndex(index));
    }

    /**
     * At the end of an album program the next one of its album plays; after the last, the first.
     */
    @Override
    public void onCompletion (MediaPlayer mp) {
        mHandler.removeCallbacks(mProgressTask);
        // Only album programs (type 2) go on to the next program. Any other type simply stops at
        // its end.
        if (mRecord.getType() != 2) {
            setStatus(0);
            return;
        }
        // Reset to 0 so the finished program starts from the beginning if it comes round again.
        ProgramCacheHelper.getInstance().updateCurrent(mRecord.getId(), 0);
        List<OverProgram> programs = ProgramCacheHelper.getInstance().getProgramsByAlbumId(PlayerSettings.getLastProgramInfo().getAlbum_id());
        int next = 0;
        // Finds the finished program in the album list, and next stays 0 if it is absent. Example:
        // with 3 programs and the finished one at index 2, next = (2 + 1) % 3 = 0, the first.
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getProgram_id().equals(mRecord.getId())) {
                next = (i + 1) % programs.size();
            }
        }
        // Saving first makes getLastPlayRecord build the record for the next program.
        PlayerSettings.saveLastPlayProgram(programs.get(next));
        playIndex(next, PlayerSettings.getLastPlayRecord());
        broadcast(callback -> callback.onLoopPlayNext());
    }

    @Override
    public boolean onError (MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "playback error " + what + "/" + extra);
        mHandler.removeCallbacks(mProgressTask);
        setStatus(0);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Pauses and keeps the position in the cache, so that play resumes there.
     */
    @Override
    public void stop () {
        mHandler.removeCallbacks(mProgressTask);
        // Only a playing player is paused and its position saved. While loading, status 0 alone
        // makes onPrepared ignore the finished prepare.
        if (mStatus == 1) {
            mMediaPlayer.pause();
            ProgramCacheHelper.getInstance().updateCurrent(mRecord.getId(), mMediaPlayer.getCurrentPosition());
        }
        setStatus(0);
    }

    @Override
    public boolean isPlaying () {
        return mStatus == 1;
    }

    @Override
    public void registerCallback (PlayerCallback callback) {
        mCallbacks.register(callback);
    }

    @Override
    public void unregisterCallback (PlayerCallback callback) {
        mCallbacks.unregister(callback);
    }

    @Override
    public void seekTo (int progress) {
        mMediaPlayer.seekTo(progress);
    }

    @Override
    public void destroy () {
        mHandler.removeCallbacks(mProgressTask);
        mMediaPlayer.release();
        // kill unregisters every callback and makes later register calls fail.
        mCallbacks.kill();
    }
}
