/*
 * Drives the playback service through PlayerHelper, bound as the app binds it, with AppHost's
 * media player, where every source lasts 60000 ms and prepares in 100 ms. Each test checks what
 * reaches the callback log, the program cache or the fake player. The cases are playing and
 * resuming, moving on to the next program when one ends, a ringing call, screen-off, seeking
 * before binding, and calls made through the AIDL proxy.
 */
package com.quarero.babybedtimestory;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.player.IPlayerAidl;
import com.quarero.babybedtimestory.player.LastPlayRecord;
import com.quarero.babybedtimestory.player.LockScreenActivity;
import com.quarero.babybedtimestory.player.PlayerCallback;
import com.quarero.babybedtimestory.player.PlayerHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playback engine through PlayerService and PlayerHelper, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /** What the service reported; progress as "current/max". */
    static class Events extends PlayerCallback.Stub {
        /**
         * Entries keep their arrival order, and the tests compare whole lists, so a callback that
         * comes in another order fails them.
         */
        final List<String> log = new ArrayList<>();

        public void onLoopPlayNext () {
            log.add("next");
        }

        public void onPlayIndex (int index) {
            log.add("index " + index);
        }

        public void onPlayStatusChanged (int status) {
            log.add("status " + status);
        }

        public void onProgessChanged (int current, int max) {
            log.add(current + "/" + max);
        }

        public void onUiUpdated () {
            log.add("ui");
        }
    }

    /**
     * JUnit makes a new test instance for each method, so each test starts with an empty log.
     */
    private final Events mEvents = new Events();

    @Test
    public void playReportsLoadingThenPlayingWithProgressAndCaches () {
        AppHost.album("B");
        PlayerHelper helper = AppHost.connect(mEvents);
        helper.play();
        // 1100 ms is the 100 ms prepare plus one 1000 ms progress step, which gives the ticks
        // 0/60000 and 1000/60000.
        AppHost.idle(1100);
        assertEquals(List.of("ui", "status 0", "status 2", "status 1", "0/60000", "1000/60000"), mEvents.log);
        assertEquals(1000, ProgramCacheHelper.getInstance().getCurrent("B"));
        assertEquals(AppHost.DURATION, ProgramCacheHelper.getInstance().getDuration("B"));
    }

    @Test
    public void stopKeepsPositionAndPlayResumesThere () {
        AppHost.album("B");
        PlayerHelper helper = AppHost.connect(mEvents);
        helper.play();
        // 2600 ms is the 100 ms prepare plus 2500 ms of playback, the position that the cache must
        // hold after stop.
        AppHost.idle(2600);
        helper.stop();
        assertFalse(helper.isPlaying());
        assertEquals(2500, ProgramCacheHelper.getInstance().getCurrent("B"));
        helper.play();
        AppHost.idle(100);
        assertTrue(helper.isPlaying());
        // Idling 100 ms covers only the new prepare, so the raw position is still the cached 2500
        // the player was started from.
        assertEquals(2500, AppHost.player.getCurrentPositionRaw());
    }

    @Test
    public void endOfProgramPlaysNextOfAlbumWrapping () {
        AppHost.album("C");
        PlayerHelper helper = AppHost.connect(mEvents);
        helper.play();
        // The 100 ms prepare plus the whole 60000 ms of C reaches its end; the next program after
        // C wraps to A, at index 0.
        AppHost.idle(100 + AppHost.DURATION);
        assertEquals("A", PlayerSettings.getLastProgramInfo().getProgram_id());
        assertTrue(AppHost.lastPlayed(AppHost.url("A")));
        // The finished program's cached position goes back to 0, so playing C again starts from
        // its beginning.
        assertEquals(0, ProgramCacheHelper.getInstance().getCurrent("C"));
        assertTrue(mEvents.log.containsAll(List.of("index 0", "next")));
    }

    @Test
    public void ringingCallStopsPlayback () {
        AppHost.album("B");
        PlayerHelper helper = AppHost.connect(mEvents);
        helper.play();
        AppHost.idle(100);
        shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // No idle comes between the call state change and this check, so playback has already
        // stopped once setCallState returns.
        assertFalse(helper.isPlaying());
    }

    @Test
    public void screenOffOpensLockScreenOnlyWhilePlaying () {
        AppHost.album("B");
        PlayerHelper helper = AppHost.connect(mEvents);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle(0);
        // The first screen-off comes before any play, so no activity may start.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        helper.play();
        AppHost.idle(100);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle(0);
        assertEquals(LockScreenActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekBeforeConnectionOnlyCachesPosition () {
        AppHost.album("B");
        // This helper is never bound, so seekTo can only write the position into the cache for B,
        // the last played program.
        new PlayerHelper(AppHost.app(), mEvents).seekTo(5000);
        assertEquals(5000, ProgramCacheHelper.getInstance().getCurrent("B"));
    }

    /** A binder that is not local gives the Proxy; its calls and a LastPlayRecord reach the service. */
    @Test
    public void proxyCallsReachServiceWithArguments () throws RemoteException {
        AppHost.startService();
        final IBinder local = AppHost.service.onBind(null);
        // A plain Binder with no attached interface has no local interface, so asInterface wraps
        // it in the Proxy; onTransact passes each parcel on to the service's own binder, so every
        // argument goes through marshalling.
        IPlayerAidl proxy = IPlayerAidl.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        });
        assertFalse(proxy instanceof IPlayerAidl.Stub);
        proxy.registerCallback(mEvents);
        LastPlayRecord record = new LastPlayRecord();
        record.setType(2);
        record.setId("B");
        record.setAudioUrl(AppHost.url("B"));
        // The record crosses the parcel with its type, id and URL, and the service plays the URL
        // it carries.
        proxy.playIndex(1, record);
        AppHost.idle(100);
        assertTrue(proxy.isPlaying());
        assertTrue(AppHost.lastPlayed(AppHost.url("B")));
        assertEquals(List.of("status 2", "index 1", "status 1", "0/60000"), mEvents.log);
        proxy.seekTo(4000);
        AppHost.idle(0);
        // The seek reaches the player only after the main looper runs, which idle(0) does.
        assertEquals(4000, AppHost.player.getCurrentPositionRaw());
    }
}
