/*
 * Starts the play screen. The context must be able to start activities, which an Activity can.
 */
package com.quarero.babybedtimestory.base.utils;

import android.content.Context;
import android.content.Intent;

import com.quarero.babybedtimestory.ui.player.PlayActivity;

public class JumpUtil {
    public static void openPlayActivity (Context context) {
        context.startActivity(new Intent(context, PlayActivity.class));
    }
}
