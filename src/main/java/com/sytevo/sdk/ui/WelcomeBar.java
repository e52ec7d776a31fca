/*
 * Slides a rounded welcome banner with the user's name down from the top of the screen, as a
 * window added directly to WindowManager. It holds for three seconds, then slides back up and is
 * removed. When the exit animation ends, it calls UserManager.onLoginSucceed, but only if the user
 * is still logged in and is an adult. The switch icon logs out and starts a new login. The
 * welcomeLayout field is both the view and the showing flag: it stays non-null from show until the
 * exit animation ends.
 */
package com.sytevo.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ResourceUtils;

public class WelcomeBar {
    private final Context context;
    private final WindowManager windowManager;
    private final UserInfo userInfo;
    /**
     * Non-null while the banner is attached; show returns early when it is set, so one instance
     * never adds two banners at once.
     */
    private LinearLayout welcomeLayout;

    public static void show(UserInfo userInfo) {
        // Each call creates a new instance, so the early return in show only guards repeated show
        // calls on the same WelcomeBar.
        new WelcomeBar(SyteVoCore.getInstance().getMainActivity(), userInfo).show();
    }

    public WelcomeBar(Context context, UserInfo userInfo) {
        // Views are built from the application context, while WindowManager comes from the context
        // passed in. When created through the static show, that context is the SDK's main
        // activity.
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.userInfo = userInfo;
    }

    public void show() {
        if (welcomeLayout != null) {
            return;
        }
        welcomeLayout = new LinearLayout(context);
        welcomeLayout.setOrientation(LinearLayout.HORIZONTAL);
        welcomeLayout.setPadding(dp(20), dp(12), dp(20), dp(12));
        welcomeLayout.setAlpha(1.0f);
        welcomeLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Starts 200 dp above its resting place, so the entry animation slides it down into view.
        welcomeLayout.setTranslationY(-dp(200));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourceUtils.getColor("rr_color_main"));
        drawable.setCornerRadius(dp(25));
        welcomeLayout.setBackground(drawable);

        ImageView ivLogo = new ImageView(context);
        ivLogo.setImageResource(R.drawable.sytevo_ic_logo);
        ivLogo.setColorFilter(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        welcomeLayout.addView(ivLogo, layoutParams);

        String message = "欢迎回来，" + userInfo.getUsername() + "！";
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setTextSize(16);
        tvMessage.setTextColor(Color.WHITE);
        // Width 0 with weight 1 lets the message take whatever space the two icons leave, which
        // keeps the switch icon at the right end.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.setMargins(dp(8), 0, dp(8), 0);
        welcomeLayout.addView(tvMessage, params);

        ImageView ivSwitch = new ImageView(context);
        ivSwitch.setImageResource(R.drawable.sytevo_ic_switch);
        ivSwitch.setColorFilter(Color.WHITE);
        ivSwitch.setClickable(true);
        ivSwitch.setFocusable(true);
        // Logout runs before login, so the new login starts from a signed-out state; the banner
        // itself stays until its timer removes it.
        ivSwitch.setOnClickListener(view -> {
            SyteVoSDK.logout();
            SyteVoSDK.login();
        });
        welcomeLayout.addView(ivSwitch);

        // The window is a fixed 300 by 50 dp. FLAG_NOT_FOCUSABLE leaves key input with the window
        // underneath. The layout flags let the window be placed against the full screen rather
        // than inside the system bar insets.
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(
                dp(300),
                dp(50),
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT
        );
        windowLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The window sits 30 dp below the top edge. translationY moves the content inside this
        // fixed window, so at -200 dp the content lies outside the 50 dp window and is not drawn.
        windowLayoutParams.y = dp(30);

        windowManager.addView(welcomeLayout, windowLayoutParams);

        welcomeLayout.animate()
                .translationY(0f)
                .setDuration(400)
                .start();

        // The no-argument Handler binds to the calling thread's Looper, so show must run on a
        // thread that has one. After 3000 ms the banner moves to -100 dp over 400 ms, which takes
        // it out of the 50 dp window.
        new Handler().postDelayed(() -> {
            welcomeLayout.animate()
                    .translationY(-dp(100))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The login callback waits until the banner has left the screen. An
                            // exception from it is logged so that the removal below still runs.
                            try {
                                if (UserManager.shared().isLogin() && UserManager.shared().isAdult()) {
                                    UserManager.shared().onLoginSucceed(userInfo);
                                }
                            } catch (Exception e) {
                                LogUtils.e("WelcomeBar", "login succeed callback failed: " + e);
                            }
                            // removeView can throw if the view is not attached. That is ignored,
                            // and the field is cleared regardless so show can run again.
                            try {
                                windowManager.removeView(welcomeLayout);
                            } catch (Exception ignored) {
                            }
                            welcomeLayout = null;
                        }
                    })
                    .start();
        }, 3000);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. At density 2.0,
     * dp(25) gives 50 px; at 1.5 it gives 37 px (37.5 truncated).
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics()
        );
    }
}
