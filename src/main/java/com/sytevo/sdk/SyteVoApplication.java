/*
 * Passes Application.onCreate to the SyteVoCore singleton, either by subclassing this class or,
 * for an app with its own Application, through the static hook.
 */
package com.sytevo.sdk;

import android.app.Application;

import com.sytevo.sdk.core.SyteVoCore;

public class SyteVoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SyteVoCore.getInstance().initApplicationOnCreate(this);
    }

    /**
     * For apps that cannot extend this class; call it from their own Application.onCreate.
     */
    public static void applicationOnCreate(Application application) {
        SyteVoCore.getInstance().initApplicationOnCreate(application);
    }
}
