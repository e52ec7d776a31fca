/*
 * Loads a payment page in a full-screen WebView and hands the final pay step to the WeChat or
 * Alipay app. onCreate reads the URL and pay type from the intent, picks a WebViewClient for that
 * pay type and loads the page with a Referer header. The client opens app-scheme links with
 * startActivityForResult. When that app returns, onActivityResult reports the payment as finished
 * through CallbackHelper, whatever the result code, and tears down the WebView and the activity.
 */
package com.sytevo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytevo.sdk.R;
import com.sytevo.sdk.constant.Constants;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ScreenUtils;
import com.sytevo.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends Activity {
    private static final String KEY_URL = "url";
    private static final String KEY_SHOW_CLOSE = "showClose";
    private static final String KEY_PAY_TYPE = "payType";
    /**
     * Request code used for every app launch; onActivityResult does not check it, so any returning
     * result ends the page.
     */
    public static final int REQUEST_CODE = 1000;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sytevo_activity_webpay);
        ScreenUtils.fullScreen(getWindow());

        String url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Alipay selects the Alipay client and anything else the WeChat one; the default is
        // WeChat.
        int payType = getIntent().getIntExtra(KEY_PAY_TYPE, Constants.PAY_TYPE_WECHAT);
        webView = findViewById(R.id.web_view);
        // The client is set before loadUrl, so even the first navigation's redirects pass through
        // it.
        WebViewClient webClient = initWebClient(payType);
        initWebView(webView);
        webView.setWebViewClient(webClient);
        // Headers given to loadUrl apply to this request only; the WeChat client adds a Referer
        // again on each URL it reloads.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "http://paygame.example");
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Both clients return true from shouldOverrideUrlLoading on every path, so each navigation is
     * handled here rather than by the WebView itself.
     */
    private WebViewClient initWebClient(int payType) {
        if (payType == Constants.PAY_TYPE_ALIPAY) { // 支付宝
            return new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.d("shouldOverrideUrlLoading url: " + url);
                    // A URL starting with "alipays:" also starts with "alipay", so either test
                    // catches it. The link is sent as an ACTION_VIEW intent; if no app can take
                    // it, the launch throws and a toast asks the user to install Alipay. Either
                    // way the WebView does not load it.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivityForResult(intent, REQUEST_CODE);
                        } catch (Exception e) {
                            ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
                        }
                        return true;
                    }
                    // Web links are reloaded in this WebView without extra headers. Any other
                    // scheme falls through to the final return true and is neither loaded nor
                    // opened.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                        return true;
                    }
                    return true;
                }
            };
        }
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading url: " + url);
                // Only these two WeChat pay link forms go to an external app. If none is
                // installed, startActivityForResult throws and a toast is shown instead.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        ToastUtils.show("未检测到微信客户端，请安装后重试。");
                    }
                    return true;
                }

                // Every other URL, whatever its scheme, is reloaded with a Referer header, because
                // the header given in onCreate covered only the first request.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "paygame.example");
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        };
    }

    private void close() {
        webView.destroy();
        finish();
    }

    /**
     * Turns on JavaScript and DOM storage for the pay page. Text zoom is fixed at 100 percent so
     * system font scaling does not change the layout, and pinch zoom works without on-screen zoom
     * buttons.
     */
    private void initWebView(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setTextZoom(100);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
    }

    /**
     * Builds the intent read by onCreate and launches it from whatever context it is given.
     */
    public static void start(Context context, String url, int payType, boolean showClose) {
        Intent intent = new Intent(context, WebPayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_PAY_TYPE, payType);
        intent.putExtra(KEY_SHOW_CLOSE, showClose);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        finishPage();
    }

    /**
     * Reports the payment as finished, not as succeeded or failed, since the returning app's
     * result is not examined. webView is set to null after destroy so it is not touched again.
     */
    private void finishPage() {
        CallbackHelper.onPayFinished();
        webView.destroy();
        finish();
        webView = null;
    }
}
