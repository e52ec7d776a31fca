/*
 * Implements every AndroidLifecycle call as an empty body, so a module extending this class reacts
 * only to the calls it overrides and ignores the rest. A method added to the interface needs a
 * matching empty body here to keep existing subclasses compiling.
 */
package com.sytevo.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * No-op bodies let modules override only the lifecycle calls they need.
 */
public class AndroidLifecycleAdapter implements AndroidLifecycle {
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
