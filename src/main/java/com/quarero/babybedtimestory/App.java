/*
 * Runs once when the app process starts, before any activity or service, and gives the application
 * context to the four static helpers so that their later static and getInstance calls find it set.
 */
package com.quarero.babybedtimestory;

import android.app.Application;

import com.quarero.babybedtimestory.base.download.DownloadHelper;
import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;
import com.quarero.babybedtimestory.utils.OnlyToast;

/**
 * The Application: hands its context to the static helpers.
 */
public class App extends Application {
    @Override
    public void onCreate () {
        super.onCreate();
        PlayerSettings.init(this);
        ProgramCacheHelper.init(this);
        DownloadHelper.init(this);
        OnlyToast.init(this);
    }
}
