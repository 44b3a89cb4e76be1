package com.quarero.babybedtimestory.player;

import android.os.Bundle;
import android.view.WindowManager;

import com.quarero.babybedtimestory.MainActivity;

/**
 * Opened by PlayerService when the screen goes off while playing: the player bar, shown over the
 * keyguard.
 */
public class LockScreenActivity extends MainActivity {
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
