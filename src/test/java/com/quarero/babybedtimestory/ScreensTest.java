/*
 * Checks the screens that the MainActivity bar opens and the sleep timer it controls. The disc
 * opens ProgramListActivity, where a tap plays a program and closes the list; a page opens
 * PlayActivity, whose seek bar follows the service's progress and seeks the player. The timer test
 * stops and restarts TimerService through the bar and checks that the restarted timer stops
 * playback when it ends.
 */
package com.quarero.babybedtimestory;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;
import com.quarero.babybedtimestory.ui.player.PlayActivity;
import com.quarero.babybedtimestory.ui.player.ProgramListActivity;
import com.quarero.babybedtimestory.ui.setting.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens and the timer that the bar in MainActivity opens and drives.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void discOpensProgramListWhereTapPlaysProgram () {
        AppHost.album("B");
        MainActivity main = AppHost.launch();
        main.findViewById(R.id.recorded_iv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The disc opens the list with the enter_from_top transition.
        assertEquals(R.anim.enter_from_top, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        ProgramListActivity list = AppHost.open(ProgramListActivity.class, intent);
        // The list keeps the album order A, B, C, so item 2 is Program C.
        assertEquals("Program C", list.getListAdapter().getItem(2));
        shadowOf(list.getListView()).performItemClick(2);
        assertEquals("C", PlayerSettings.getLastProgramInfo().getProgram_id());
        assertTrue(AppHost.lastPlayed(AppHost.url("C")));
        assertTrue(list.isFinishing());
    }

    @Test
    public void pageOpensPlayScreenFollowingProgressAndSeeking () {
        AppHost.album("B");
        MainActivity main = AppHost.launch();
        ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        PlayActivity play = AppHost.open(PlayActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Program B", ((TextView) play.findViewById(R.id.title)).getText().toString());
        // Playback is started from the main bar, so the play screen shows progress only through
        // the service's callbacks.
        main.findViewById(R.id.play_btn).performClick();
        // 1200 ms is the 100 ms prepare and about 1000 ms of playback, hence the 50 ms margin on
        // the progress.
        AppHost.idle(1200);
        SeekBar seekBar = play.findViewById(R.id.seek_bar);
        assertEquals(AppHost.DURATION, seekBar.getMax());
        assertEquals(1000, seekBar.getProgress(), 50);
        seekBar.setProgress(30000);
        // setProgress alone does not seek; calling onStopTrackingTouch by hand plays the part of a
        // finger lifted from the bar.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppHost.idle(0);
        assertEquals(30000, AppHost.player.getCurrentPositionRaw());
    }

    /** Android's part for stopService and startService is done here by hand. */
    @Test
    public void barStopsAndRestartsTimerWhichStopsPlaybackAtItsEnd () {
        AppHost.album("B");
        MainActivity main = AppHost.launch();
        View playBtn = main.findViewById(R.id.play_btn);
        playBtn.performClick();
        AppHost.idle(2100);
        ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class,
                new Intent().putExtra("timer_line", 7).putExtra("remainder", 60000).putExtra("mPlayerHelper", true)).create().startCommand(0, 1);
        playBtn.performClick();
        // 61000 ms runs past the timer's 60000 ms after the bar stopped playback.
        AppHost.idle(61000);
        assertNotNull("cancelled timers never finish", TimerService.getCountTimer());

        playBtn.performClick();
        assertEquals(TimerService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        timer.destroy();
        List<Intent> started = shadowOf(AppHost.app()).getAllStartedServices();
        Intent restart = started.get(started.size() - 1);
        // The restart's remainder is the duration minus the cached position; after about 2000 ms
        // played (2100 ms less the 100 ms prepare), that is 60000 − 2000 = 58000.
        int remainder = ProgramCacheHelper.getInstance().getDuration("B") - ProgramCacheHelper.getInstance().getCurrent("B");
        assertEquals(remainder, restart.getIntExtra("remainder", 0));
        Robolectric.buildService(TimerService.class, restart).create().startCommand(0, 2);
        // Idling for the whole remainder brings the timer to its end, which stops the player and
        // clears the timer and its position.
        AppHost.idle(remainder);
        assertFalse(AppHost.player.isReallyPlaying());
        assertNull(TimerService.getCountTimer());
        assertEquals(0, TimerService.getCountTimerPostion());
    }
}
