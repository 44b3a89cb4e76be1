/*
 * Starts MainActivity with the service bound and checks the player bar for each saved state:
 * nothing played, an album program and a live radio. It also checks the bar's play button through
 * loading, playing and stopped, and that swiping or tapping a page plays or opens the matching
 * program. Pages are read from the adapter's PlaybarItem objects, and playback is checked through
 * AppHost's record of data sources and its fake player.
 */
package com.quarero.babybedtimestory;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.base.viewpager.BasePagerAdapter;
import com.quarero.babybedtimestory.player.PlaybarItem;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;
import com.quarero.babybedtimestory.ui.player.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player bar's jobs, from the start (MainActivity with PlayerService bound).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerBarTest {
    /**
     * Reads the adapter's items instead of the pager's child views, so pages the pager has not
     * laid out are counted too; the cast needs a BasePagerAdapter whose items are PlaybarItem.
     */
    private static List<String> pages (ViewPager pager, boolean titles) {
        BasePagerAdapter<?> adapter = (BasePagerAdapter<?>) pager.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            PlaybarItem item = (PlaybarItem) adapter.getItem(i);
            texts.add(titles ? item.getTitle() : item.getDesc());
        }
        return texts;
    }

    /** The start: nothing played yet gives one empty-state page, and a tap on it opens nothing. */
    @Test
    public void startShowsEmptyStatePage () {
        MainActivity activity = AppHost.launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // With nothing saved the pager holds exactly one page view.
        assertEquals(1, pager.getChildCount());
        View page = pager.getChildAt(0);
        assertEquals("宝贝听睡前故事，随时随地陪伴你", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("亲，终于等来你了~", ((TextView) page.findViewById(R.id.desc)).getText().toString());
        page.performClick();
        // A null next activity shows that the tap on the empty-state page started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void albumProgramGivesWrappedPagesAndOpensPlayScreen () {
        AppHost.album("B");
        MainActivity activity = AppHost.launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Three programs give five pages: the last program, C, is put in front and the first, A,
        // at the end, so a swipe past either end has a page to land on.
        assertEquals(List.of("Program C", "Program A", "Program B", "Program C", "Program A"), pages(pager, true));
        // Item 2 is B, the saved last program, at its album index 1 moved up by one for the page
        // in front.
        assertEquals(2, pager.getCurrentItem());
        // The disc icon shows for album playback and is hidden for radio.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recorded_iv).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv)).getDrawable());
        pager.getChildAt(0).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveRadioGivesLiveAndReplayPages () {
        // The saved state is written straight into the preferences to make the last play a radio:
        // type 1, the radio as JSON, replay index 1 of count 4 and a 30-minute replay interval.
        AppHost.app().getSharedPreferences(PlayerSettings.NAME, 0).edit()
                .putInt(PlayerSettings.LAST_PLAY_TYPE, 1)
                .putString(PlayerSettings.LAST_RADIO, "{radio_id:'R', radio_name:'Radio', image_url:'', program_name:'News'}")
                .putInt(PlayerSettings.RADIO_PLAYBACK_INDEX, 1)
                .putInt(PlayerSettings.RADIO_PLAYBACK_COUNT, 4)
                .putInt(PlayerSettings.RADIO_PLAYBACK_INTERVAL, 30).apply();
        MainActivity activity = AppHost.launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(List.of("Radio", "Radio", "Radio"), pages(pager, true));
        // The live page shows the radio's program name, and each replay page steps back by the
        // 30-minute interval: 30, then 60.
        assertEquals(List.of("News", "回放30分钟", "回放60分钟"), pages(pager, false));
        // The pager opens on item 1, the saved replay index.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.recorded_iv).getVisibility());
    }

    @Test
    public void statusFromServiceShowsLoadingPlayingStopped () {
        AppHost.album("B");
        MainActivity activity = AppHost.launch();
        TextView playBtn = activity.findViewById(R.id.play_btn);
        View relative = activity.findViewById(R.id.relative);
        playBtn.performClick();
        // A click starts loading at once: the button hides and the loading view shows before any
        // idle.
        assertEquals(View.GONE, playBtn.getVisibility());
        assertEquals(View.VISIBLE, relative.getVisibility());
        // The end of the loading animation brings the play button back.
        Animation animation = activity.findViewById(R.id.imageview_play).getAnimation();
        Transformation transformation = new Transformation();
        // getTransformation returns false once the animation has ended, so the empty loop steps
        // time in 1000 ms jumps until then.
        for (long time = 0; animation.getTransformation(time, transformation); time += 1000) {
        }
        assertEquals(View.VISIBLE, playBtn.getVisibility());
        assertEquals(View.GONE, relative.getVisibility());
        // After the 100 ms prepare the service reports playing, and the button shows its other
        // label.
        AppHost.idle(100);
        assertEquals("暂停", playBtn.getText().toString());
        playBtn.performClick();
        assertEquals("播放", playBtn.getText().toString());
    }

    /** A swipe plays that page's program; the service's onPlayIndex moves the pager without a new play. */
    @Test
    public void swipePlaysPageProgram () {
        AppHost.album("B");
        MainActivity activity = AppHost.launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Item 3 is the copy of C at the end of the middle block, so the swipe plays C.
        pager.setCurrentItem(3);
        assertEquals("C", PlayerSettings.getLastProgramInfo().getProgram_id());
        assertTrue(AppHost.lastPlayed(AppHost.url("C")));
        // Item 4 is the copy of A put at the end.
        pager.setCurrentItem(4);
        assertEquals("A", PlayerSettings.getLastProgramInfo().getProgram_id());
        // The pager moves to item 1, the first copy of A, and only two data sources were set in
        // all, C then A.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, AppHost.plays.size());
        assertTrue(AppHost.lastPlayed(AppHost.url("A")));
    }

    @Test
    public void playButtonResumesAtCachedPositionAndStops () {
        AppHost.album("B");
        // The position is cached before launch, so the bar's play must resume from 3000.
        ProgramCacheHelper.getInstance().updateCurrent("B", 3000);
        MainActivity activity = AppHost.launch();
        View playBtn = activity.findViewById(R.id.play_btn);
        playBtn.performClick();
        AppHost.idle(100);
        assertTrue(AppHost.player.isReallyPlaying());
        // The 50 ms margin allows for playback time passed since the player started at 3000.
        assertEquals(3000, AppHost.player.getCurrentPositionRaw(), 50);
        playBtn.performClick();
        assertTrue(!AppHost.player.isReallyPlaying());
    }
}
