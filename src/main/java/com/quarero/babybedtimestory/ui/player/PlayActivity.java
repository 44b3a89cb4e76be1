/*
 * Binds to the player through PlayerHelper for its whole life and listens with mCallback. Progress
 * moves the SeekBar, UI updates and loop-to-next refresh the title, and releasing the SeekBar
 * seeks the player. The title is read from PlayerSettings, not from the callback.
 */
package com.quarero.babybedtimestory.ui.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarero.babybedtimestory.R;
import com.quarero.babybedtimestory.player.PlayerCallback;
import com.quarero.babybedtimestory.player.PlayerHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;

/**
 * The play screen: the title of what plays and a SeekBar that follows and seeks the playback.
 */
public class PlayActivity extends Activity {
    private PlayerHelper mPlayerHelper;
    private TextView mTitle;
    private SeekBar mSeekBar;

    /**
     * Callback calls may arrive off the main thread, so each handler that touches a view goes
     * through runOnUiThread.
     */
    private PlayerCallback.Stub mCallback = new PlayerCallback.Stub() {
        @Override
        public void onProgessChanged (final int current, final int max) {
            runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    // Max is set before progress because SeekBar clamps progress to its current
                    // max. With the default max of 100, a progress of 65000 would otherwise be cut
                    // to 100.
                    mSeekBar.setMax(max);
                    mSeekBar.setProgress(current);
                }
            });
        }

        @Override
        public void onUiUpdated () {
            refreshTitle();
        }

        @Override
        public void onPlayIndex (int index) {
        }

        @Override
        public void onLoopPlayNext () {
            refreshTitle();
        }

        @Override
        public void onPlayStatusChanged (int status) {
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        mTitle = findViewById(R.id.title);
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch (SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch (SeekBar seekBar) {
                // Seeks once when the finger lifts, not on every step of the drag. The progress is
                // in milliseconds because max is set to the duration.
                mPlayerHelper.seekTo(seekBar.getProgress());
            }
        });
        // Created after the views are found and the listener is set, because binding starts the
        // callbacks that use mTitle and mSeekBar.
        mPlayerHelper = new PlayerHelper(this, mCallback);
        mPlayerHelper.bindPlayService();
    }

    private void refreshTitle () {
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // Type 1 is a live radio. Any other type shows the last album program's name.
                if (PlayerSettings.getLastPlayType() == 1) {
                    mTitle.setText(PlayerSettings.getLastRadioInfo().getRadio_name());
                } else {
                    mTitle.setText(PlayerSettings.getLastProgramInfo().getProgram_name());
                }
            }
        });
    }

    @Override
    protected void onDestroy () {
        // Paired with bindPlayService in onCreate.
        mPlayerHelper.unbindPlayService();
        super.onDestroy();
    }
}
