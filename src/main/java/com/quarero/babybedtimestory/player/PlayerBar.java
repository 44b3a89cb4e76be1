/*
 * Shows a mini player bar: a data-bound layout holding a ViewPager of PlaybarItems, a play/stop
 * button and a rotating animation on imageviewPlay. A PlayerHelper built with mCallback carries
 * every playback command, and the host must call bindService and unbindService to connect and
 * release it. Service callbacks are posted to the UI thread. onUiUpdated rebuilds the pager for
 * the saved play type: type 1 uses RadioInfo pages, type 2 uses the album's cached programs
 * wrapped for looping, and any other value shows one placeholder page. In type 2, swiping saves
 * the selected program and asks the service to play it. The page listener is detached whenever the
 * code moves the pager itself, so those moves do not restart playback. getContext() is cast to
 * Activity in several places, so the bar must live in an Activity.
 */
package com.quarero.babybedtimestory.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quarero.babybedtimestory.BR;
import com.quarero.babybedtimestory.R;
import com.quarero.babybedtimestory.api.resp.program.OverProgram;
import com.quarero.babybedtimestory.api.resp.radio.RadioInfo;
import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.base.utils.JumpUtil;
import com.quarero.babybedtimestory.base.viewpager.BasePagerAdapter;
import com.quarero.babybedtimestory.databinding.LayoutPlayerBarBinding;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;
import com.quarero.babybedtimestory.ui.player.ProgramListActivity;
import com.quarero.babybedtimestory.ui.setting.TimerService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class PlayerBar extends FrameLayout {
    /**
     * Created in the constructor with mCallback; every service command and isPlaying query in this
     * view goes through it.
     */
    private PlayerHelper mPlayerHelper;
    private LayoutPlayerBarBinding mDataBinding;
    /**
     * Replaced by a fresh adapter each time onUiUpdated runs initViewPager.
     */
    private BasePagerAdapter<PlaybarItem> mAdapter;
    private Subscription mSubscription;
    /**
     * Rotates on imageviewPlay while status 2 is reported; when it ends, the play button comes
     * back and the relative container is hidden.
     */
    private Animation mAnimation;


    public PlayerBar (Context context) {
        this(context, null);
    }

    public PlayerBar (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBar (Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // The true flag attaches the inflated layout as a child of this FrameLayout.
        mDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_player_bar, this, true);
        initViewPager();
        mDataBinding.playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                // When playing, a tap stops playback and cancels the timer countdown. When
                // stopped, only play type 2 resumes, and it also restarts the countdown; for any
                // other type a tap does nothing.
                if (mPlayerHelper.isPlaying()) {
                    mPlayerHelper.stop();
                    if(TimerService.getCountTimer() != null){
                        TimerService.getCountTimer().cancel();//停止计时
                    }

                } else {
                    if(PlayerSettings.getLastPlayType() == 2) {
                        mPlayerHelper.play();
                        startPlayToCountTimer();
                    }
                }
            }
        });
        // Built after the click listener is set, but the listener only reads mPlayerHelper when
        // tapped, which is after construction ends.
        mPlayerHelper = new PlayerHelper(getContext(), mCallback);
        mDataBinding.recordedIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {

                // The program list opens only for play type 2; for other types the tap is ignored.
                if (PlayerSettings.getLastPlayType() == 2) {
                    Intent intent = new Intent(getContext(), ProgramListActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_top, R.anim.exit_to_bottom);
                }
            }
        });
        mDataBinding.iv.setAlpha(150);
        // The end listener undoes what status 2 did: play button visible, relative container gone.
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotaterepeat);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart (Animation animation) {

            }

            @Override
            public void onAnimationEnd (Animation animation) {
                mDataBinding.playBtn.setVisibility(VISIBLE);
                mDataBinding.relative.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat (Animation animation) {

            }
        });




    }

    private void initViewPager () {
        // The adapter starts with no data and binds each page's item through BR.item. Tapping a
        // page opens the play screen unless the play type is 0.
        mAdapter = new BasePagerAdapter<>(null, R.layout.item_player_bar, BR.item);
        mAdapter.setOnItemClickListener(new BasePagerAdapter.OnItemClickListener<PlaybarItem>() {
            @Override
            public void onItemClick (int position, PlaybarItem playbarItem) {
                if (PlayerSettings.getLastPlayType() != 0) {
                    JumpUtil.openPlayActivity(getContext());
                }
            }
        });
        mDataBinding.viewPager.setAdapter(mAdapter);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected (int position) {
            super.onPageSelected(position);
            if (PlayerSettings.getLastPlayType() == 2) {
                final PlaybarItem playbarItem = mAdapter.getItem(position);
                // The program is saved before playIndex so the stored last-played program matches
                // what the service is asked to play. A wrap copy carries the same id as its
                // original, so this is correct on the edge pages too.
                OverProgram overProgram = ProgramCacheHelper.getInstance().getProgramInfo(playbarItem.getId());
                PlayerSettings.saveLastPlayProgram(overProgram);

                // Pages hold a copy of the last item at 0 and a copy of the first at the end, so
                // the real index is position - 1. With 3 programs there are 5 pages, C A B C A:
                // position 0 gives 5 - 3 = 2 (C), position 4 gives 0 (A), position 2 gives 1 (B).
                // The pager is not moved here; onPlayIndex is what sets it to index + 1.
                int index = position - 1;
                if (position == 0) {
                    index = mAdapter.getCount() - 3;
                } else if (position == mAdapter.getCount() - 1) {
                    index = 0;
                }
                mPlayerHelper.playIndex(index);
            }
        }
    };

    /**
     * Forwards to PlayerHelper; each call should be paired with unbindService.
     */
    public void bindService () {

        mPlayerHelper.bindPlayService();
    }

    public void unbindService () {

        mPlayerHelper.unbindPlayService();
    }

    /**
     * These methods are binder callbacks, so every view change is posted with runOnUiThread, which
     * needs the Context to be an Activity.
     */
    private PlayerCallback.Stub mCallback = new PlayerCallback.Stub() {
        @Override
        public void onProgessChanged (final int progress, int duration) {

        }

        @Override
        public void onUiUpdated () {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    // The listener is removed while the pager is rebuilt, so setCurrentItem in the
                    // refresh methods does not fire onPageSelected and send a playIndex back to
                    // the service.
                    mDataBinding.viewPager.removeOnPageChangeListener(mOnPageChangeListener);
                    initViewPager();
                    switch (PlayerSettings.getLastPlayType()) {
                        case 1: {
                            refreshLivePlayView();
                            break;
                        }
                        case 2:
                            refreshAodPlayView();
                            break;

                        default:
                            refreshNonePlayView();
                    }
                    mDataBinding.viewPager.addOnPageChangeListener(mOnPageChangeListener);
                }
            });
        }

        @Override
        public void onPlayIndex (final int index) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    mDataBinding.viewPager.removeOnPageChangeListener(mOnPageChangeListener);
                    // Service index i maps to page i + 1 because of the leading wrap copy. The
                    // listener is detached so this move does not call playIndex again and loop.
                    mDataBinding.viewPager.setCurrentItem(index + 1, false);
                    mDataBinding.viewPager.addOnPageChangeListener(mOnPageChangeListener);
                }
            });
        }

        @Override
        public void onLoopPlayNext () {

        }

        @Override
        public void onPlayStatusChanged (final int status) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    // Status 0 marks the bar as not playing and stops the rotation. Status 1 marks
                    // it playing, stops the rotation and brings back the button. Status 2 starts
                    // the rotation and swaps the button for the relative container. Any other
                    // value changes nothing.
                    switch (status) {
                        case 0: {
                            mDataBinding.setIsPlaying(false);
                            mDataBinding.imageviewPlay.clearAnimation();
                            break;
                        }
                        case 1: {
                            mDataBinding.setIsPlaying(true);
                            mDataBinding.imageviewPlay.clearAnimation();
                            mDataBinding.playBtn.setVisibility(VISIBLE);
                            mDataBinding.relative.setVisibility(GONE);
                            break;
                        }

                        case 2: {
                            mDataBinding.imageviewPlay.startAnimation(mAnimation);
                            mDataBinding.playBtn.setVisibility(GONE);
                            mDataBinding.relative.setVisibility(VISIBLE);
                        }
                    }
                }
            });

        }

        private void refreshLivePlayView () {
            // Three pages normally, two when repeatIndex is 0 or equals repeatTotal. Page 0 shows
            // the program name; page i shows (repeatIndex + i - 1) * interval minutes. Because *
            // binds before string +, the number is computed first: repeatIndex 2 and interval 30
            // give 60 on page 1 and 90 on page 2.
            int repeatIndex = PlayerSettings.getRadioPlaybackIndex();
            int repeatTotal = PlayerSettings.getRadioPlaybackCount();
            int playTimeInterval = PlayerSettings.getRadioPlaybackInterval();
            int itemCount = 3;
            if (repeatIndex == 0 || repeatIndex == repeatTotal) {
                itemCount = 2;
            }
            RadioInfo radioInfo = PlayerSettings.getLastRadioInfo();
            List<PlaybarItem> items = new ArrayList<>();
            for (int i = 0; i < itemCount; i++) {
                PlaybarItem item = new PlaybarItem();
                item.setId(radioInfo.getRadio_id());
                item.setTitle(radioInfo.getRadio_name());
                item.setImageUrl(radioInfo.getImage_url());
                if (i == 0) {
                    item.setDesc(radioInfo.getProgram_name());
                } else {
                    item.setDesc("回放" + (repeatIndex + i - 1) * playTimeInterval + "分钟");
                }
                items.add(item);
            }
            mAdapter.refresh(items);
            // With repeatIndex 0 the bar starts on page 0; otherwise it starts on page 1.
            if (repeatIndex == 0) {
                mDataBinding.viewPager.setCurrentItem(0, false);
            } else {
                mDataBinding.viewPager.setCurrentItem(1, false);
            }
            mDataBinding.setPlayType(1);
            mDataBinding.setImageUrl(radioInfo.getImage_url());
            mDataBinding.setIsPlaying(mPlayerHelper.isPlaying());
        }

        private void refreshAodPlayView () {
            OverProgram lastPlay = PlayerSettings.getLastProgramInfo();
            // currentIndex stays 0 unless a cached program's id equals the last played id, in
            // which case it is that program's position.
            List<OverProgram> programs = ProgramCacheHelper.getInstance().getProgramsByAlbumId(lastPlay.getAlbum_id());
            int currentIndex = 0;
            String imageUrl = lastPlay.getProgram_logo();

            mDataBinding.setPlayType(2);
            mDataBinding.setImageUrl(imageUrl);
            mDataBinding.setIsPlaying(mPlayerHelper.isPlaying());
            List<PlaybarItem> items = new ArrayList<>();
            for (int i = 0; i < programs.size(); i++) {
                final OverProgram program = programs.get(i);
                PlaybarItem item = new PlaybarItem();
                item.setId(program.getProgram_id());
                item.setTitle(program.getProgram_name());
                item.setDesc(program.getProgram_describe());
                item.setImageUrl(program.getProgram_logo());
                items.add(item);
                if (lastPlay.getProgram_id().equals(item.getId())) {
                    currentIndex = i;
                }
            }

            // Wrap the list with copies of the last and first items for looping
            PlaybarItem item0 = items.get(0);
            // item0 is read before the insert because add(0, ...) shifts every element right; with
            // A, B, C the list becomes C, A, B, C, A.
            items.add(0, items.get(items.size() - 1));
            items.add(item0);
            mAdapter.refresh(items);
            // The +1 skips the leading wrap copy, so the real program's page is shown.
            mDataBinding.viewPager.setCurrentItem(currentIndex + 1, false);
        }

        private void refreshNonePlayView () {
            // The placeholder has no id and an empty image URL; with no play type set, tapping it
            // does not open the play screen.
            PlaybarItem item = new PlaybarItem();
            item.setTitle("宝贝听睡前故事，随时随地陪伴你");
            item.setDesc("亲，终于等来你了~");
            item.setImageUrl("");
            List<PlaybarItem> items = new ArrayList<>(1);
            items.add(item);
            mAdapter.refresh(items);
        }


    };

    /**
     * Restarts TimerService only when its position is 1 or 7. It passes timer_line 7 and the
     * unplayed remainder of the current track, duration minus played time from ProgramCacheHelper;
     * for example, 300 and 120 give 180.
     */
    public void startPlayToCountTimer() {


        String id = PlayerSettings.getLastPlayRecord().getId();
        int timeTickCurrent = ProgramCacheHelper.getInstance().getCurrent(id);  // 得到已经播放的时间
        int timeTickDuration = ProgramCacheHelper.getInstance().getDuration(id);  //得到一首歌的总时间

        if(TimerService.getCountTimerPostion() == 1 || TimerService.getCountTimerPostion() == 7){
            Intent intent = new Intent(getContext(), TimerService.class);
            // The running service is stopped before being started again with the new extras.
            getContext().stopService(intent);
            intent.putExtra("timer_line", 7);
            intent.putExtra("mPlayerHelper", true);
            intent.putExtra("remainder",timeTickDuration-timeTickCurrent);//总时长-播放过去的时长=这首歌未播完的时长
            Log.d("TAG", "onClickPlay:=======");
            getContext().startService(intent);
        }

    }

}
