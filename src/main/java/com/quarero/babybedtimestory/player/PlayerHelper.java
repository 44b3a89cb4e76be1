/*
 * Lets a client bind to PlayerService and forward playback commands to it over the IPlayerAidl
 * binder. bindPlayService must come first, and mPlayerAidl is only set later, when
 * onServiceConnected arrives. Until then every command method hits a null reference, and its catch
 * block prints the error; isPlaying returns false in that case. Before playing, a record of type 2
 * whose download has status 4 gets its audio URL replaced by the local file path. The client's
 * callback is registered on connect and unregistered in unbindPlayService.
 */
package com.quarero.babybedtimestory.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quarero.babybedtimestory.AppUtil;
import com.quarero.babybedtimestory.R;
import com.quarero.babybedtimestory.base.download.DownloadHelper;
import com.quarero.babybedtimestory.base.download.DownloadInfo;
import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;
import com.quarero.babybedtimestory.utils.OnlyToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlayerHelper {
    private Context mContext;
    /**
     * May be null. In that case no callback is registered on connect or unregistered on unbind.
     */
    private PlayerCallback.Stub mCallback;
    private IPlayerAidl mPlayerAidl;
    private MyServiceConnection mServiceConnection;

    private class MyServiceConnection implements ServiceConnection {
        /**
         * Stores the proxy, registers the callback, then asks the service to initUI. If either
         * call throws, the error is printed and mPlayerAidl stays set.
         */
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerHelper.this.mPlayerAidl = IPlayerAidl.Stub.asInterface(service);
            try {
                if (PlayerHelper.this.mCallback != null) {
                    PlayerHelper.this.mPlayerAidl.registerCallback(PlayerHelper.this.mCallback);
                }
                PlayerHelper.this.mPlayerAidl.initUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * mPlayerAidl keeps the old proxy here. Later calls through it fail with RemoteException,
         * which each command method catches.
         */
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    public PlayerHelper(Context mContext, PlayerCallback.Stub mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    /**
     * Tells the API server that the program was played, off the main thread. A failure is only
     * logged.
     */
    private void reqAddProgramPlayLog(String programId) {
        // The id is URI-encoded, so a value such as "a b&c" becomes "a%20b%26c" and cannot split
        // the query string.
        final String url = this.mContext.getString(R.string.api_base_url) + "program/play_log?program_id=" + Uri.encode(programId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The POST has no body. getResponseCode performs the blocking network
                    // exchange, which is why this runs on its own thread.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    Log.d("PlayerHelper", "play log " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    Log.w("PlayerHelper", "play log failed", e);
                }
            }
        }).start();
    }

    public void bindPlayService() {
        Intent serviceIntent = new Intent(this.mContext, PlayerService.class);
        // A new connection object is made on each call, and unbindPlayService only unbinds the
        // latest one.
        this.mServiceConnection = new MyServiceConnection();
        // Binding also starts the service if it is not running.
        this.mContext.bindService(serviceIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void initUI() {
        try {
            this.mPlayerAidl.initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        try {
            return this.mPlayerAidl.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resets the radio playback index to 0 and replays the saved last-played record.
     */
    public void play() {
        PlayerSettings.setRadioPlaybackIndex(0);
        play(PlayerSettings.getLastPlayRecord());
    }

    public void play(LastPlayRecord lastPlayRecord) {
        // For type 2 records only, a downloaded copy with status 4 replaces audioUrl with its file
        // path, so the service plays from disk. The caller's record is changed in place.
        if (2 == lastPlayRecord.getType()) {
            DownloadInfo downloadedProgramInfoById = DownloadHelper.getInstance().getDownloadedProgramInfoById(lastPlayRecord.getId());
            if (downloadedProgramInfoById != null && downloadedProgramInfoById.getStatus() == 4) {
                lastPlayRecord.setAudioUrl(downloadedProgramInfoById.getFilePath());
            }
        }
        try {
            this.mPlayerAidl.play(lastPlayRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike play(LastPlayRecord), this sends a play log for every type 2 record, even when it is
     * not downloaded, and checks the network before calling the service.
     */
    public void playIndex(int index) {
        PlayerSettings.setRadioPlaybackIndex(0);
        LastPlayRecord lastPlayRecord = PlayerSettings.getLastPlayRecord();
        boolean downloaded = false;
        if (2 == lastPlayRecord.getType()) {
            DownloadInfo downloadedProgramInfoById = DownloadHelper.getInstance().getDownloadedProgramInfoById(lastPlayRecord.getId());
            if (downloadedProgramInfoById != null && downloadedProgramInfoById.getStatus() == 4) {
                lastPlayRecord.setAudioUrl(downloadedProgramInfoById.getFilePath());
                downloaded = true;
            }
            reqAddProgramPlayLog(lastPlayRecord.getId());
        }
        try {
            // The request is sent when a local file path was set above or the network type is
            // nonzero. Otherwise a toast is shown and nothing plays.
            if (downloaded || AppUtil.getNetworkType(this.mContext) != 0) {
                this.mPlayerAidl.playIndex(index, lastPlayRecord);
            } else {
                OnlyToast.show("断网了小主");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int progress) {
        // The progress is written to the program cache under the last record's id before the
        // service call, so the cache is updated even if seekTo then fails.
        ProgramCacheHelper.getInstance().updateCurrent(PlayerSettings.getLastPlayRecord().getId(), progress);
        try {
            this.mPlayerAidl.seekTo(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            this.mPlayerAidl.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindPlayService() {
        // Unregistering needs both a live proxy and a callback. The unbind afterwards depends only
        // on bindPlayService having created a connection.
        if (!(this.mPlayerAidl == null || this.mCallback == null)) {
            try {
                this.mPlayerAidl.unregisterCallback(this.mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (this.mServiceConnection != null) {
            this.mContext.unbindService(this.mServiceConnection);
        }
    }
}
