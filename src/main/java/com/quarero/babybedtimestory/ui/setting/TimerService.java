/*
 * A started, not bound, service: each start replaces any running countdown with a new one read
 * from the intent extras. The timer and its option position live in static fields, so other code
 * can read them through the getters without binding. When time runs out it stops playback if
 * asked, clears both statics and stops itself, after which onDestroy unbinds from the player.
 */
package com.quarero.babybedtimestory.ui.setting;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.quarero.babybedtimestory.player.PlayerHelper;

/**
 * The sleep timer. Started with the timer option's position (timer_line), the milliseconds left
 * (remainder) and whether to stop playback at the end (mPlayerHelper); it counts down, then stops
 * playback and clears itself.
 */
public class TimerService extends Service {
    private static CountDownTimer sCountTimer;
    private static int sCountTimerPosition;
    private PlayerHelper mPlayerHelper;

    public static CountDownTimer getCountTimer () {
        return sCountTimer;
    }

    public static int getCountTimerPostion () {
        return sCountTimerPosition;
    }

    @Override
    public void onCreate () {
        super.onCreate();
        mPlayerHelper = new PlayerHelper(this, null);
        mPlayerHelper.bindPlayService();
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // Cancels any countdown from an earlier start, so only one runs at a time.
        cancelTimer();
        sCountTimerPosition = intent.getIntExtra("timer_line", 0);
        final boolean stopPlayer = intent.getBooleanExtra("mPlayerHelper", false);
        // A missing remainder gives 0 ms, which finishes almost at once. The ticks every 1000 ms
        // do nothing.
        sCountTimer = new CountDownTimer(intent.getIntExtra("remainder", 0), 1000) {
            @Override
            public void onTick (long millisUntilFinished) {
            }

            @Override
            public void onFinish () {
                if (stopPlayer) {
                    mPlayerHelper.stop();
                }
                sCountTimer = null;
                sCountTimerPosition = 0;
                stopSelf();
            }
        }.start();
        // START_NOT_STICKY means that if the process is killed the service is not recreated, so a
        // lost countdown is not restarted.
        return START_NOT_STICKY;
    }

    private void cancelTimer () {
        if (sCountTimer != null) {
            sCountTimer.cancel();
            sCountTimer = null;
        }
    }

    @Override
    public void onDestroy () {
        cancelTimer();
        mPlayerHelper.unbindPlayService();
        super.onDestroy();
    }

    @Override
    public IBinder onBind (Intent intent) {
        return null;
    }
}
