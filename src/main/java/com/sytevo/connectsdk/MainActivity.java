/*
 * Bridges the SDK and Unity as the game activity. onCreate sets the login, logout and pay
 * callbacks before calling initSDK, so they are in place from the SDK's first call onward; every
 * callback is built by toUnity. Each lifecycle, activity-result, permission and configuration
 * override runs the platform's super first and then passes the same arguments to SyteVoSDK.
 */
package com.sytevo.connectsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.callback.ResultCallback;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.unity3d.define.MessageDefine;
import com.sytevo.unity3d.util.AndroidUtil;
import com.sytevo.unity3d.util.UnityMessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game activity: joins the SDK to Unity. Every SDK result is sent to Unity as a Succeed or
 * Failed message of its kind, and every lifecycle call is handed on to the SDK.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyteVoSDK.setLoginCallback(toUnity(MessageDefine.LOGIN_SUCCEED, MessageDefine.LOGIN_FAILED));
        SyteVoSDK.setLogoutCallback(toUnity(MessageDefine.LOGOUT_SUCCEED, MessageDefine.LOGOUT_FAILED));
        SyteVoSDK.setPayCallback(toUnity(MessageDefine.PAY_SUCCEED, MessageDefine.PAY_FAILED));
        SyteVoSDK.initSDK(this, toUnity(MessageDefine.INIT_SUCCEED, MessageDefine.INIT_FAILED));
    }

    /**
     * Called by the game to play a reward ad; its result goes to Unity as PlayAd messages.
     */
    public void showRewardAd(String params) {
        SyteVoSDK.showRewardAd(params, toUnity(MessageDefine.PLAY_AD_SUCCEED, MessageDefine.PLAY_AD_FAILED));
    }

    /**
     * Builds a callback that parses the result JSON and compares its code with ResultCode.SUCCESS.
     * An equal code sends succeedType with the whole object; any other value sends failedType. A
     * missing or non-numeric code reads as 0 through optInt and is compared like any other value.
     */
    private static ResultCallback toUnity(final String succeedType, final String failedType) {
        return jsonString -> {
            try {
                JSONObject result = new JSONObject(jsonString);
                boolean success = result.optInt(CallbackHelper.CODE) == ResultCode.SUCCESS;
                UnityMessageUtil.SendMessageToUnity(success ? succeedType : failedType, result);
            } catch (JSONException e) {
                // Text that is not a JSON object sends nothing to Unity; the exception goes to
                // AndroidUtil's handler instead.
                AndroidUtil.JsonExceptionHandle(e);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // super runs before the SDK call in every override, so the SDK always sees the activity
        // already in its new state.
        SyteVoSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SyteVoSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SyteVoSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SyteVoSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SyteVoSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SyteVoSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SyteVoSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SyteVoSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SyteVoSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SyteVoSDK.onConfigurationChanged(newConfig);
    }
}
