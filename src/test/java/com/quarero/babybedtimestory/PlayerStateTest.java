/*
 * Checks what the service gets from the saved player state. Play sends the last program's URL
 * unless its download row has status 4, in which case it sends the file path; status 2 does not
 * count. seekTo writes the cache before the player seeks, and without a network playIndex shows a
 * toast and sets no source.
 */
package com.quarero.babybedtimestory;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;

import com.quarero.babybedtimestory.base.download.DownloadHelper;
import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.player.PlayerHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved player state, read through PlayerHelper and the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateTest {
    /**
     * Writes a download row straight into DownloadHelper's table, with the file path
     * /sdcard/ID.mp3.
     */
    private static void download (String programId, int status) {
        ContentValues values = new ContentValues();
        values.put("program_id", programId);
        values.put("status", status);
        values.put("file_path", "/sdcard/" + programId + ".mp3");
        DownloadHelper.getInstance().getWritableDatabase().insert(DownloadHelper.TABLE, null, values);
    }

    @Test
    public void playSendsLastProgramOrItsFinishedDownload () {
        AppHost.album("A");
        download("B", 4);
        download("C", 2);
        // A null callback shows the helper binds and plays without one.
        PlayerHelper helper = AppHost.connect(null);
        helper.play();
        // No idle is needed, because the source is recorded when the service sets it on the
        // player.
        assertTrue(AppHost.lastPlayed(AppHost.url("A")));
        PlayerSettings.saveLastPlayProgram(ProgramCacheHelper.getInstance().getProgramInfo("B"));
        helper.play();
        assertTrue(AppHost.lastPlayed("/sdcard/B.mp3"));
        PlayerSettings.saveLastPlayProgram(ProgramCacheHelper.getInstance().getProgramInfo("C"));
        helper.play();
        // C's download has status 2, so its URL is played instead of its file.
        assertTrue(AppHost.lastPlayed(AppHost.url("C")));
    }

    @Test
    public void seekToCachesPositionThenSeeks () {
        AppHost.album("B");
        PlayerHelper helper = AppHost.connect(null);
        helper.play();
        AppHost.idle(100);
        helper.seekTo(5000);
        assertEquals(5000, ProgramCacheHelper.getInstance().getCurrent("B"));
        AppHost.idle(0);
        // The cache is written at once, but the player seeks only once the main looper runs.
        assertEquals(5000, AppHost.player.getCurrentPositionRaw());
    }

    @Test
    public void playIndexWithoutNetworkShowsToastAndSendsNothing () {
        AppHost.album("B");
        PlayerHelper helper = AppHost.connect(null);
        // A null active network is the case the helper must catch before it sends anything.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        helper.playIndex(1);
        assertEquals("断网了小主", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.plays.isEmpty());
    }
}
