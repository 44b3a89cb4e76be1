package com.quarero.babybedtimestory;

import android.app.Activity;
import android.os.Bundle;

import com.quarero.babybedtimestory.player.PlayerBar;

/**
 * The launcher: the player bar, bound to the playback service while the screen lives.
 */
public class MainActivity extends Activity {
    private PlayerBar mPlayerBar;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPlayerBar = findViewById(R.id.player_bar);
        mPlayerBar.bindService();
    }

    @Override
    protected void onDestroy () {
        mPlayerBar.unbindService();
        super.onDestroy();
    }
}
