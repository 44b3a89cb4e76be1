/*
 * Bound service that owns one IPlayer, created and initialised in onCreate and destroyed in
 * onDestroy. Every IPlayerAidl call from clients is forwarded straight to that player. While the
 * service is alive, a screen-off broadcast opens LockScreenActivity if audio is playing, and a
 * ringing phone call stops playback. onDestroy undoes each registration made in onCreate.
 */
package com.quarero.babybedtimestory.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PlayerService extends Service {
    /**
     * Active only between addTelephonyStateListener and removeTelephonyStateListener. Call states
     * other than ringing are passed on without action.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            // Playback stops as soon as a call starts ringing.
            if (TelephonyManager.CALL_STATE_RINGING == state && PlayerService.this.mPlayer != null && PlayerService.this.mPlayer.isPlaying()) {
                PlayerService.this.mPlayer.stop();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Calls from other processes run on Binder pool threads. None of these methods checks mPlayer
     * for null; they rely on onCreate, which runs before onBind, having set it.
     */
    private IPlayerAidl.Stub mBinder = new IPlayerAidl.Stub() {
        public void initUI() {
            PlayerService.this.mPlayer.initUI();
        }

        public void play(LastPlayRecord record) {
            PlayerService.this.mPlayer.play(record);
        }

        public void playIndex(int index, LastPlayRecord record) {
            PlayerService.this.mPlayer.playIndex(index, record);
        }

        public void stop() {
            PlayerService.this.mPlayer.stop();
        }

        public boolean isPlaying() {
            return PlayerService.this.mPlayer.isPlaying();
        }

        public void registerCallback(PlayerCallback callback) {
            PlayerService.this.mPlayer.registerCallback(callback);
        }

        public void unregisterCallback(PlayerCallback callback) {
            PlayerService.this.mPlayer.unregisterCallback(callback);
        }

        public void seekTo(int progress) {
            PlayerService.this.mPlayer.seekTo(progress);
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The filter registers only ACTION_SCREEN_OFF. The lock screen opens only if the
            // player is playing when the screen turns off.
            if (intent != null) {
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        if (PlayerService.this.mPlayer.isPlaying()) {
                            PlayerService.this.openLockScreenActivity();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    };
    private IPlayer mPlayer;

    private void addTelephonyStateListener() {
        getTelephonyManager().listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void openLockScreenActivity() {
        // A Service context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // an activity from here.
        startActivity(new Intent(this, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void removeTelephonyStateListener() {
        getTelephonyManager().listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        // Every binding client receives this same binder instance.
        return this.mBinder;
    }

    public void onCreate() {
        super.onCreate();
        // The player must exist before the receiver and the phone listener are registered, because
        // both of their callbacks use mPlayer.
        this.mPlayer = new AndroidPlayer(this);
        this.mPlayer.init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(this.mReceiver, intentFilter);
        addTelephonyStateListener();
    }

    /**
     * Releases the player, then removes the receiver and the call-state listener added in
     * onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        this.mPlayer.destroy();
        unregisterReceiver(this.mReceiver);
        removeTelephonyStateListener();
    }
}
