/*
 * Provides window and display helpers. fullScreen puts a window into immersive full screen, and
 * the three Dp methods convert pixel sizes to density-independent pixels by dividing by density
 * and rounding.
 */
package com.sytevo.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Hides the status and navigation bars for the window and lays it out behind them.
     */
    public static void fullScreen(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY keeps the bars hidden again after a swipe briefly shows them. The
        // LAYOUT flags lay content out as if the bars were gone, so it does not jump when they
        // appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 px at density 3.0 gives 360 dp, and 1080 px at 2.625 gives 411.43,
        // which rounds to 411.
        return Math.round(dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(dm.heightPixels / dm.density);
    }

    /**
     * The status bar height from the system's dimen, 0 when the system has none.
     */
    public static int getStatusBarHeightDp(Context context) {
        // Looks up the framework's status_bar_height by name, since it has no public resource
        // constant.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId == 0) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(context.getResources().getDimensionPixelSize(resId) / dm.density);
    }
}
