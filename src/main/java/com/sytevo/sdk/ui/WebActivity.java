/*
 * Hosts a full-screen WebView page for a URL passed in the launching intent. The static start
 * overloads build that intent. onCreate finishes at once when the URL is missing or empty;
 * otherwise it sets up an optional title and close icon and loads the page. The close icon
 * destroys the WebView before finishing the activity.
 */
package com.sytevo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ScreenUtils;

public class WebActivity extends Activity {
    public static final String TAG = "WebActivity";

    private static final String KEY_URL = "url";
    private static final String KEY_SHOW_CLOSE = "showClose";
    private static final String KEY_NAME = "name";
    private static final String KEY_TITLE = "title";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sytevo_activity_web);
        ScreenUtils.fullScreen(getWindow());

        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        // A missing URL extra comes back as null, which TextUtils.isEmpty also catches, so an
        // empty address is never loaded.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        LogUtils.d(TAG, "url = " + url);

        String title = intent.getStringExtra(KEY_TITLE);
        String name = intent.getStringExtra(KEY_NAME);
        // The title extra wins, and KEY_NAME is used only when the title is absent or empty. If
        // both are empty, the title view is hidden.
        if (TextUtils.isEmpty(title)) {
            title = name;
        }
        TextView titleTv = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // Defaults to true, so callers of the one-argument start always get a close icon.
        boolean showClose = intent.getBooleanExtra(KEY_SHOW_CLOSE, true);
        ImageView closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(v -> close());
        closeIv.setVisibility(showClose ? View.VISIBLE : View.GONE);

        webView = findViewById(R.id.web_view);
        initWebView(webView);
        webView.loadUrl(url);
    }

    private void close() {
        // The WebView is destroyed before finish so its page stops and its resources are freed;
        // webView must not be used afterwards.
        webView.destroy();
        finish();
    }

    private void initWebView(WebView webView) {
    }

    /**
     * Launches with only a URL, so the page has no title and shows the close icon.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean showClose) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_CLOSE, showClose);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title, boolean showClose) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHOW_CLOSE, showClose);
        context.startActivity(intent);
    }
}
