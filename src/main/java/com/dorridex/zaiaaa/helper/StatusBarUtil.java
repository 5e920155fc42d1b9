/*
 * Sets the status bar's colour and the shade of its icons for an activity.
 */
package com.dorridex.zaiaaa.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setStatusBarBackgroundColor(Activity activity, int color) {
        // The window must draw the system bar backgrounds for the status bar colour to apply.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** darkIcons: dark status-bar icons, for a light bar (Android 6.0 and up). */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        // The light-status-bar flag exists only from Android 6.0, so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears just the light-bar bit, keeping the other visibility flags already set.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
