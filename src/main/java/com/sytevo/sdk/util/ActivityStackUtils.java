/*
 * Keeps a shared stack of live activities and a count of started activities, both fed by the
 * lifecycle callbacks that register installs on the Application. Creation pushes an activity and
 * destruction removes it after hiding its soft keyboard. The started count rises in
 * onActivityStarted and falls in onActivityStopped, which is what isAppForeground reads.
 * finishActivity and removeAllActivity walk the same stack to finish activities.
 */
package com.sytevo.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;

public class ActivityStackUtils {
    /**
     * Static, so every callback object returned by getAppLifecycleCallback feeds this one stack.
     */
    private static final Stack<Activity> ACTIVITIES = new Stack<>();
    /**
     * Number of activities between onStart and onStop. If A starts (1), then B starts (2), then A
     * stops (1), the app stays foreground.
     */
    private static int sActivityStartCount;

    public static Application.ActivityLifecycleCallbacks getAppLifecycleCallback() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sActivityStartCount++;
                // Logs only on the 0 to 1 transition, not on every start.
                if (sActivityStartCount == 1) {
                    LogUtils.e("后台切换到前台");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sActivityStartCount--;
                // Logs only when the last started activity stops.
                if (sActivityStartCount == 0) {
                    LogUtils.e("前台切换到后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The keyboard is hidden before the activity leaves the stack.
                removeActivity(activity);
            }
        };
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(getAppLifecycleCallback());
    }

    public static void finishActivity(Class<?> clz) {
        for (Activity activity : ACTIVITIES) {
            // Compares class names exactly, so every instance of that class is finished but
            // subclasses are not matched.
            if (clz.getName().equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    public static void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void removeActivity(Activity activity) {
        hideSoftKeyBoard(activity);
        ACTIVITIES.remove(activity);
    }

    public static void removeAllActivity(Application application) {
        for (Activity activity : ACTIVITIES) {
            hideSoftKeyBoard(activity);
            activity.finish();
        }
        // finish is asynchronous, so the later onActivityDestroyed calls run remove against the
        // already-cleared stack.
        ACTIVITIES.clear();
    }

    public static void quit(Application application) {
        removeAllActivity(application);
    }

    public static Boolean isAppForeground() {
        return sActivityStartCount > 0;
    }

    //强制隐藏输入键盘
    private static void hideSoftKeyBoard(Activity activity) {
        // Nothing is hidden unless some view in the activity holds focus, because the window token
        // comes from that view.
        View view = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
