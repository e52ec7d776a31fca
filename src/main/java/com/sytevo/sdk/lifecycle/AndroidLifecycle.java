/*
 * Declares the calls each module receives: onApplicationCreate with the Application, onCreate with
 * the activity, and the remaining Activity callbacks without it, except onActivityResult, which
 * carries the activity.
 */
package com.sytevo.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The lifecycle calls SyteVoCore hands on to each registered module.
 */
public interface AndroidLifecycle {
    void onApplicationCreate(Application application);

    void onCreate(Activity activity);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
