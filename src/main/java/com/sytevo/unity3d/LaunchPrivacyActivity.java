/*
 * Gates app launch on privacy consent. onCreate reads the target activity name from manifest
 * meta-data, then goes straight there if a stored flag shows consent. Otherwise it shows a dialog
 * whose policy HTML is fetched with Volley and rendered in a WebView. Agreeing stores the flag and
 * forwards, while refusing closes the task's activities. The flag lives in the "PlayerPrefs"
 * preferences file, and the request queue made for the dialog is stopped in onDestroy.
 */
package com.sytevo.unity3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytevo.unity3d.define.PackageDefine;
import com.sytevo.unity3d.util.AndroidUtil;

public class LaunchPrivacyActivity extends Activity {
    /**
     * Holds the fully qualified class name of the activity to start once consent exists.
     */
    private String privacyAfterActivity = "";
    private RequestQueue queue;
    private static final String KEY_PRIVACY_AFTER_ACTIVITY = "PRIVACY_AFTER_ACTIVITY";
    private static final String PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        privacyAfterActivity = AndroidUtil.GetMetaData(this, KEY_PRIVACY_AFTER_ACTIVITY);
        // GetMetaData returns an empty string rather than null when the key is missing, so this
        // check chooses the fixed fallback class.
        if(TextUtils.isEmpty(privacyAfterActivity)) {
            privacyAfterActivity = "com.sytevo.connectsdk.MainActivity";
        }

        // On this path no layout is ever set, and the activity forwards and finishes without
        // drawing anything.
        if(GetPrivacyAccept()) {
            Log.i(PackageDefine.LOG_TAG, String.format("该应用已同意过隐私协议, 进入: %s", privacyAfterActivity));
            EnterGameActivity();
        }else {
            Log.i(PackageDefine.LOG_TAG, String.format("该应用未同意过隐私协议, 同意后进入: %s", this.privacyAfterActivity));
            ShowPrivacyDialog();
        }
    }

    private void ShowPrivacyDialog()
    {
        setContentView(R.layout.dialog_privacy);

        Button agreeButton = findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetPrivacyAccept();
                Log.i(PackageDefine.LOG_TAG, String.format("同意隐私协议, 进入: %s", privacyAfterActivity));
                EnterGameActivity();
            }
        });

        Button refuseButton = findViewById(R.id.refuse_button);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(PackageDefine.LOG_TAG, "未同意隐私协议, 退出应用");
                // finishAffinity closes this activity and those below it with the same affinity,
                // so the app exits without storing consent.
                LaunchPrivacyActivity.this.finishAffinity();
            }
        });

        ConstraintLayout constraintLayout = findViewById(R.id.constraint_layout);
        ViewGroup.LayoutParams params = constraintLayout.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog box is 80% of the screen width, with its height derived from a fixed
        // width-to-height ratio. For example, a 1080-pixel-wide screen gives a width of 864 and a
        // height of 864/0.6546906, about 1319.
        params.width = (int) (dm.widthPixels * 0.8F);
        params.height = (int) (params.width/0.6546906F);
        constraintLayout.setLayoutParams(params);

        //加载url
        final String privacyPolicyUrl = AndroidUtil.GetMetaData(this, PRIVACY_POLICY_URL);
        // The policy URL comes from manifest meta-data and is used both as the fetch address and
        // as the base URL for the rendered HTML.
        final WebView webView = findViewById(R.id.privacy_text);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        // With JavaScript off, the fetched page shows as static HTML.
        webSettings.setJavaScriptEnabled(false);
        // The cache mode affects only resources the WebView loads itself; the HTML body arrives
        // through Volley.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    webSettings.setDomStorageEnabled(true);
	    webView.setMinimumHeight(450);

        StringRequest request = new StringRequest(Request.Method.GET,
                privacyPolicyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Using the policy URL as base lets relative images and links in the
                        // fetched page resolve against its site.
                        webView.loadDataWithBaseURL(privacyPolicyUrl, response, "text/html", "UTF-8", null);
                        Log.i(PackageDefine.LOG_TAG,"隐私协议成功：content=" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure only a log line is written. The text area stays empty while
                        // both buttons still work.
                        Log.e(PackageDefine.LOG_TAG,"隐私协议加载失败, msg=" + volleyError.getMessage());
                    }
                });
        // The queue is kept in a field so onDestroy can stop its dispatcher threads if the
        // activity closes before the response arrives.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is still null when consent was already given, because the dialog path never ran.
        if (queue != null) {
            queue.stop();
        }
    }

    private void EnterGameActivity()
    {
        Intent intent = new Intent();
        // The class name is resolved inside this app's own package. A name with no matching
        // activity makes startActivity throw.
        intent.setClassName(this, this.privacyAfterActivity);
        startActivity(intent);
        // Finishing removes this screen so Back from the target does not return to the consent
        // dialog.
        finish();
    }

    private void SetPrivacyAccept()
    {
        // Must use the same file and key as GetPrivacyAccept, or consent would be asked for on
        // every launch.
        SharedPreferences.Editor editor =getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("PrivacyAcceptedKey", true);
        editor.apply();
    }

    private boolean GetPrivacyAccept()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data shows the dialog.
        return sharedPreferences.getBoolean("PrivacyAcceptedKey", false);
    }
}
