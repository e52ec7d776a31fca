/*
 * Robolectric tests that drive the SDK's pay, view-stack and user-center calls, then check what
 * reaches the game through TestSupport.lastUnityMessage, and also the toasts, dialogs and started
 * activities. Each test begins logged out on a freshly started game, and logs in with
 * TestSupport.logInWithOneKey only where it needs a user. payOnThePage takes a confirmed pay
 * dialog through WebPayActivity: it reads the page the activity loads, hands that page's first
 * link to the activity's WebViewClient and answers the app it starts with RESULT_OK.
 */
package com.sytevo.sdk.manager;

import static com.sytevo.TestSupport.await;
import static com.sytevo.TestSupport.click;
import static com.sytevo.TestSupport.dialogWith;
import static com.sytevo.TestSupport.lastUnityMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevo.TestSupport;
import com.sytevo.sdk.R;
import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.ui.WebActivity;
import com.sytevo.sdk.ui.WebPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The four slots are the order id suffix, amount, product name suffix and description count;
     * String.format(PARAMS, 1, "6", 1, "60") gives gameOrderId g-1, amount 6, productName p1 and
     * productDesc "60 gems".
     */
    private static final String PARAMS = "{\"gameRoleId\":\"r1\",\"gameZoneId\":\"z1\",\"gameOrderId\":\"g-%s\","
            + "\"amount\":\"%s\",\"productName\":\"p%s\",\"productDesc\":\"%s gems\"}";

    @Before
    public void startGame() throws Exception {
        // Logging out before startGame means every test starts without a user, which the first
        // check in payErrorsReportTheirCodes (code 3004) relies on.
        UserManager.shared().logoutInternal();
        TestSupport.startGame(true);
    }

    /**
     * The last Unity message is a name, one space, then JSON, and split with limit 2 keeps the
     * JSON whole even if it holds spaces; for PaySucceed {"code":1,"message":"success"} this
     * returns "1".
     */
    private static String code() throws Exception {
        return String.valueOf(new JSONObject(lastUnityMessage().split(" ", 2)[1]).getInt("code"));
    }

    /** Confirms the pay dialog and follows its pay page's link to the pay app, which returns. */
    private static void payOnThePage(Dialog pay) throws Exception {
        click(pay, R.id.btn_confirm);
        // Polls with peek so the intent stays queued for getNextStartedActivity on the next line.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), page.getComponent().getClassName());
        WebPayActivity activity = Robolectric.buildActivity(WebPayActivity.class, page).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        String html;
        // Fetches the very page the WebView was asked to load, because Robolectric's WebView
        // neither renders pages nor follows their links.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // A true return means the activity's client handles the link itself instead of letting the
        // WebView load it, which is what starts the pay app checked next.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        Intent payApp = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(link.group(1), payApp.getDataString());
        // Delivers RESULT_OK to the activity's request, as the pay app would on return; the
        // activity must then be finishing.
        shadowOf(activity).receiveResult(payApp, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payByWeChatThenAlipayReachesThePayCallbackAndRemembersTheChoice() throws Exception {
        TestSupport.logInWithOneKey();
        SyteVoSDK.pay(String.format(PARAMS, 1, "6", 1, "60"));
        Dialog pay = dialogWith(R.id.cb_weixin);
        // The product line shows productDesc ("60 gems"), not productName (p1).
        assertEquals("60 gems", ((TextView) pay.findViewById(R.id.tv_product_name)).getText().toString());
        // WeChat is preselected on the first pay.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_weixin)).isChecked());
        payOnThePage(pay);
        assertEquals("PaySucceed {\"code\":1,\"message\":\"success\"}", lastUnityMessage());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SyteVoSDK.pay(String.format(PARAMS, 2, "30", 2, "300"));
        Dialog second = dialogWith(R.id.cb_alipay);
        // Tapping the Alipay row selects Alipay for this order.
        click(second, R.id.ll_alipay);
        payOnThePage(second);
        assertEquals("PaySucceed {\"code\":1,\"message\":\"success\"}", lastUnityMessage());

        SyteVoSDK.pay(String.format(PARAMS, 3, "68", 3, "680"));
        // The third pay opens with Alipay already checked, so the method last used carries over to
        // the next order.
        assertTrue(((CheckBox) dialogWith(R.id.cb_alipay).findViewById(R.id.cb_alipay)).isChecked());
    }

    @Test
    public void payErrorsReportTheirCodes() throws Exception {
        // Must run before logging in: a well-formed order without a user gives 3004; after login
        // an empty string gives 3002 and malformed JSON 3003.
        SyteVoSDK.pay("{\"amount\":\"6\"}");
        assertEquals("3004", code());
        TestSupport.logInWithOneKey();
        SyteVoSDK.pay("");
        assertEquals("3002", code());
        SyteVoSDK.pay("{bad");
        assertEquals("3003", code());
        SyteVoSDK.pay(String.format(PARAMS, 4, "6", 4, "60"));
        // Closing the pay dialog through iv_close reports code 3000 instead of a payment result.
        click(dialogWith(R.id.cb_weixin), R.id.iv_close);
        assertEquals("3000", code());
    }

    @Test
    public void orderRefusedByTheBackendShowsItsCode() throws Exception {
        // The user is set directly with token t, not through a login, and the test waits for the
        // order's 404 to appear in the failure toast.
        UserManager.shared().updateCurrentUser(UserInfo.fromJson(new JSONObject("{\"userId\":1,\"token\":\"t\","
                + "\"username\":\"u\",\"accountType\":1,\"firstLoginFlag\":0,\"realVerifiedFlag\":1}")));
        SyteVoSDK.pay(String.format(PARAMS, 5, "6", 5, "60"));
        click(dialogWith(R.id.cb_weixin), R.id.btn_confirm);
        await(() -> "下单失败: 404".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backAndDismissQueuedFromAnotherThreadStopAtAnEmptyStack() throws Exception {
        ViewManager.showUserCenter();
        Dialog center = dialogWith(R.id.ll_privacy_policy);
        // The user center is the only dialog open, so the first back closes it and the second
        // meets an empty stack, which must do no harm.
        onAnotherThread(() -> {
            ViewManager.back();
            ViewManager.back();
        });
        assertFalse(center.isShowing());

        ViewManager.showUserCenter();
        Dialog again = dialogWith(R.id.ll_privacy_policy);
        // dismissAll empties the stack, so the following dismiss runs on an empty stack.
        onAnotherThread(() -> {
            ViewManager.dismissAll();
            ViewManager.dismiss();
        });
        assertFalse(again.isShowing());
    }

    /**
     * Joining makes both calls finish before TestSupport.settle and the isShowing checks, so the
     * checks do not race the calls.
     */
    private static void onAnotherThread(Runnable calls) throws Exception {
        Thread thread = new Thread(calls);
        thread.start();
        thread.join();
        TestSupport.settle();
    }

    @Test
    public void userCenterOpensTheTipAndThePages() {
        // Without a user, the user center is not opened and only the log-in-first toast appears.
        SyteVoSDK.userCenter();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        TestSupport.logInWithOneKey();
        SyteVoSDK.userCenter();
        Dialog center = dialogWith(R.id.ll_contact_cs);
        click(center, R.id.ll_contact_cs);
        // The contact click opens a second dialog, the tip, so the latest dialog is read rather
        // than center.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("客服QQ：11111", tip.getText().toString());

        click(center, R.id.ll_user_agreement);
        // getNextStartedActivity removes the intent it returns, so each read takes the intent
        // started by the click just before it.
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ConfigManager.shared().userAgreementUrl(), agreement.getStringExtra("url"));
        click(center, R.id.ll_privacy_policy);
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfigManager.shared().privacyPolicyUrl(), privacy.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals(ConfigManager.shared().privacyPolicyUrl(),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
