/*
 * Hand-written binding that finds the three views of one player-bar page and fills them from a
 * PlaybarItem when BasePagerAdapter sets BR.item.
 */
package com.quarero.babybedtimestory.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarero.babybedtimestory.BR;
import com.quarero.babybedtimestory.R;
import com.quarero.babybedtimestory.player.PlaybarItem;

/**
 * Binding of item_player_bar, one page of the player bar.
 */
public class ItemPlayerBarBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView title;
    public final TextView desc;

    public ItemPlayerBarBinding (View root) {
        super(root);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        desc = root.findViewById(R.id.desc);
    }

    @Override
    public boolean setVariable (int variableId, Object value) {
        // Returning false tells the caller that this layout has no such variable, as the
        // ViewDataBinding contract expects.
        if (variableId != BR.item) {
            return false;
        }
        PlaybarItem item = (PlaybarItem) value;
        // Uses the player bar's shared loader, so an empty image url shows the cover placeholder.
        LayoutPlayerBarBinding.loadImage(image, item.getImageUrl());
        title.setText(item.getTitle());
        desc.setText(item.getDesc());
        return true;
    }
}
