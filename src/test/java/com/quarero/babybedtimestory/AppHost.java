package com.quarero.babybedtimestory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.player.PlayerCallback;
import com.quarero.babybedtimestory.player.PlayerHelper;
import com.quarero.babybedtimestory.player.PlayerService;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, what Android does for the app: PlayerService created and its
 * binder handed to every bindService, ShadowMediaPlayer as the device's decoder (every source lasts
 * DURATION and prepares in 100 ms), and the programs that the album screens cache.
 */
public class AppHost {
    public static final int DURATION = 60000;
    public static PlayerService service;
    public static ShadowMediaPlayer player;
    /** Every data source the service's MediaPlayer was given, in order. */
    public static List<DataSource> plays;

    public static Application app () {
        return RuntimeEnvironment.getApplication();
    }

    public static void startService () {
        plays = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            plays.add(source);
            return new ShadowMediaPlayer.MediaInfo(DURATION, 100);
        });
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        service = Robolectric.setupService(PlayerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PlayerService.class), service.onBind(null));
    }

    /** A PlayerHelper bound to the service, as the app's screens bind theirs. */
    public static PlayerHelper connect (PlayerCallback.Stub callback) {
        startService();
        PlayerHelper helper = new PlayerHelper(app(), callback);
        helper.bindPlayService();
        idle(0);
        return helper;
    }

    public static MainActivity launch () {
        startService();
        return open(MainActivity.class, null);
    }

    public static <T extends Activity> T open (Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(50);
        return activity;
    }

    public static void idle (long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String url (String programId) {
        return "http://localhost/" + programId + ".mp3";
    }

    public static boolean lastPlayed (String source) {
        return plays.get(plays.size() - 1).equals(DataSource.toDataSource(source));
    }

    /**
     * Album X with programs A, B and C cached in that order; lastId the last played.
     */
    public static void album (String lastId) {
        for (String id : new String[]{"A", "B", "C"}) {
            ContentValues values = new ContentValues();
            values.put("program_id", id);
            values.put("program_name", "Program " + id);
            values.put("program_describe", "About " + id);
            values.put("program_logo", "");
            values.put("album_id", "X");
            values.put("program_url", url(id));
            ProgramCacheHelper.getInstance().getWritableDatabase().insert(ProgramCacheHelper.TABLE, null, values);
        }
        PlayerSettings.saveLastPlayProgram(ProgramCacheHelper.getInstance().getProgramInfo(lastId));
    }
}
