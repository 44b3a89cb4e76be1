/*
 * Binding for the player bar's own layout. It finds its views once in the constructor and offers
 * setters that turn playback state into view state. loadImage is shared with the page binding in
 * this package.
 */
package com.quarero.babybedtimestory.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarero.babybedtimestory.R;
import com.squareup.picasso.Picasso;

/**
 * Binding of layout_player_bar.
 */
public class LayoutPlayerBarBinding extends ViewDataBinding {
    public final ViewPager viewPager;
    public final Button playBtn;
    public final ImageView recordedIv;
    public final ImageView iv;
    public final RelativeLayout relative;
    public final ImageView imageviewPlay;

    public LayoutPlayerBarBinding (View root) {
        super(root);
        viewPager = root.findViewById(R.id.view_pager);
        playBtn = root.findViewById(R.id.play_btn);
        recordedIv = root.findViewById(R.id.recorded_iv);
        iv = root.findViewById(R.id.iv);
        relative = root.findViewById(R.id.relative);
        imageviewPlay = root.findViewById(R.id.imageview_play);
    }

    /**
     * Loads url into view, showing the placeholder cover while it loads or when there is none.
     */
    static void loadImage (ImageView view, String url) {
        // An empty url becomes null, which Picasso takes as no request, so only the placeholder is
        // shown.
        Picasso.with(view.getContext()).load(TextUtils.isEmpty(url) ? null : url).placeholder(R.drawable.cover).into(view);
    }

    public void setIsPlaying (boolean isPlaying) {
        // Selected state and label are switched together: true gives the pause label, false gives
        // the play label.
        playBtn.setSelected(isPlaying);
        playBtn.setText(isPlaying ? R.string.pause : R.string.play);
    }

    public void setPlayType (int playType) {
        // Type 2, an album program in LastPlayRecord's types, shows the recorded marker. Any other
        // type hides it with GONE, which also frees its space.
        recordedIv.setVisibility(playType == 2 ? View.VISIBLE : View.GONE);
    }

    public void setImageUrl (String imageUrl) {
        loadImage(iv, imageUrl);
    }
}
