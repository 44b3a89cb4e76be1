package com.quarero.babybedtimestory.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows every message in one Toast, so a new message replaces the one on screen.
 */
public class OnlyToast {
    private static Context sContext;
    private static Toast sToast;

    public static void init (Context context) {
        sContext = context;
        sToast = null;
    }

    public static void show (String text) {
        if (sToast == null) {
            sToast = Toast.makeText(sContext, text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }
}
