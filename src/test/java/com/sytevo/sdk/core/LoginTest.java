/*
 * Drives the login flows from SyteVoSDK.login through the dialogs and back to the game: one-key
 * login, SMS captcha, WeChat, TapTap, auto-login of a saved user, logout and failure codes. Every
 * test begins logged out with consent already given. Dialogs are found by a view id they contain
 * and operated through TestSupport's type and click helpers. Because network answers and toasts
 * arrive asynchronously, success is awaited as the pair "logged in" plus the success toast.
 * Failures reach the game as "LoginFailed {json}", whose code the tests parse from the text after
 * the first space. LoginRequestCallback is also called directly to reach server-error branches.
 */
package com.sytevo.sdk.core;

import static com.sytevo.TestSupport.await;
import static com.sytevo.TestSupport.click;
import static com.sytevo.TestSupport.dialogWith;
import static com.sytevo.TestSupport.lastUnityMessage;
import static com.sytevo.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sytevo.TestSupport;
import com.sytevo.sdk.R;
import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.util.SpUtils;
import com.sytevo.ttsj.wxapi.WXEntryActivity;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startGame() throws Exception {
        // Clears any user saved by an earlier test so login always starts from the one-key page
        // instead of auto-login.
        UserManager.shared().logoutInternal();
        TestSupport.startGame(true);
    }

    /**
     * Moves the main looper's clock on one second before a repeated click on the same dialog, so
     * two clicks are never back-to-back in looper time.
     */
    private static void nextClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the text of the newest toast only, so a check can match a toast left from an earlier
     * step unless toasts are reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Login shows the one-key page; switching from it opens the captcha dialog, agreement ticked. */
    private static Dialog captchaDialog() {
        SyteVoSDK.login();
        TestSupport.settle();
        // tap returning true shows the one-key page was up; false chooses to switch away from it.
        assertTrue(PhoneNumberAuthHelper.tap(false));
        TestSupport.settle();
        Dialog captcha = dialogWith(R.id.et_phone);
        // The agreement box must be ticked before any captcha or third-party login button is used.
        click(captcha, R.id.fl_agreement);
        return captcha;
    }

    /**
     * Both conditions are needed: the login state changes before the success toast appears.
     */
    private static void awaitLogin() {
        await(() -> UserManager.shared().isLogin() && "登录成功!".equals(toast()));
    }

    @Test
    public void oneKeyLoginOfANewUserReportsLoginOnceVerified() {
        SyteVoSDK.login();
        TestSupport.settle();
        assertTrue(PhoneNumberAuthHelper.tap(true));
        awaitLogin();
        // A first login with no real-name check done must not report LoginSucceed yet; the
        // real-name dialog comes first.
        assertFalse(lastUnityMessage().startsWith("LoginSucceed"));

        Dialog realName = dialogWith(R.id.et_idcard);
        type(realName, R.id.et_name, "张三");
        // This ID number is refused and the one below, which differs only in its last character,
        // is accepted, after which the user counts as adult.
        type(realName, R.id.et_idcard, "110105194912310021");
        click(realName, R.id.btn_submit);
        await(() -> "姓名或身份证号不正确".equals(toast()));

        nextClick();
        type(realName, R.id.et_idcard, "11010519491231002X");
        click(realName, R.id.btn_submit);
        await(() -> lastUnityMessage().startsWith("LoginSucceed"));
        assertTrue(UserManager.shared().isAdult());
    }

    @Test
    public void phoneLoginChecksItsFieldsAndTheSmsCode() throws Exception {
        Dialog captcha = captchaDialog();
        type(captcha, R.id.et_phone, "13800138000");
        String sms;
        // The SMS code is read from the console output captured while the code is requested, and
        // the button must then stay disabled.
        try (TestSupport.Console console = new TestSupport.Console()) {
            click(captcha, R.id.btn_get_captcha);
            await(() -> "验证码获取成功!".equals(toast()));
            sms = console.text();
        }
        Matcher code = Pattern.compile("your login code is (\\d{6})").matcher(sms);
        assertTrue(code.find());
        assertFalse(captcha.findViewById(R.id.btn_get_captcha).isEnabled());

        // Submitting with an empty code field fails locally with a toast, before any request.
        click(captcha, R.id.btn_captcha_login);
        assertEquals("请输入验证码!", toast());

        nextClick();
        // Picks a code that can never match: 000000 unless the real code is 000000, in which case
        // 111111; a wrong code reports LoginFailed with 2001.
        type(captcha, R.id.et_captcha, code.group(1).equals("000000") ? "111111" : "000000");
        click(captcha, R.id.btn_captcha_login);
        await(() -> lastUnityMessage().startsWith("LoginFailed"));
        assertEquals(2001, new JSONObject(lastUnityMessage().split(" ", 2)[1]).getInt("code"));

        nextClick();
        type(captcha, R.id.et_captcha, code.group(1));
        click(captcha, R.id.btn_captcha_login);
        awaitLogin();
    }

    @Test
    public void badPhoneNumberIsRefusedAndTheCodeButtonStaysUsable() {
        Dialog captcha = captchaDialog();
        // Five digits fail the local phone check, so a toast appears and the code button stays
        // enabled for another try.
        type(captcha, R.id.et_phone, "12345");
        click(captcha, R.id.btn_get_captcha);
        assertEquals("请输入正确的手机号码!", toast());
        assertTrue(captcha.findViewById(R.id.btn_get_captcha).isEnabled());
    }

    @Test
    public void savedUserLogsInAutomaticallyWithANewToken() {
        SyteVoSDK.login();
        TestSupport.settle();
        PhoneNumberAuthHelper.tap(true);
        awaitLogin();
        String token = UserManager.shared().getUserInfo().getToken();
        // Clearing toasts keeps awaitLogin from matching the success toast of the first login.
        ShadowToast.reset();

        // No tap this time: the saved user logs in on its own and must get a token different from
        // the stored one.
        SyteVoSDK.login();
        awaitLogin();
        assertNotEquals(token, UserManager.shared().getUserInfo().getToken());
    }

    @Test
    public void weChatLoginAndItsCancel() {
        Dialog captcha = captchaDialog();
        click(captcha, R.id.iv_wechat);
        assertTrue(WXAPIFactory.answer(false));
        // The WeChat button starts WXEntryActivity; building it from the started intent delivers
        // the prepared answer, here a cancel that leaves the captcha dialog open.
        Robolectric.buildActivity(WXEntryActivity.class, startedIntent()).setup();
        TestSupport.settle();
        assertEquals("登录取消", toast());
        assertTrue(captcha.isShowing());

        nextClick();
        click(captcha, R.id.iv_wechat);
        assertTrue(WXAPIFactory.answer(true));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, startedIntent()).setup().get();
        // On success the entry activity finishes itself and login completes.
        assertTrue(entry.isFinishing());
        awaitLogin();
    }

    /**
     * Takes the next activity started from the application and checks it targets the WeChat entry
     * class name the SDK uses.
     */
    private static Intent startedIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sytevo.farmmatch.wxapi.WXEntryActivity", intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tapTapLoginAndItsCancel() throws Exception {
        Dialog captcha = captchaDialog();
        click(captcha, R.id.iv_taptap);
        // A cancelled TapTap login is reported at once as LoginFailed with code 2002.
        assertTrue(TapTapLogin.answer(false));
        assertTrue(lastUnityMessage().startsWith("LoginFailed"));
        assertEquals(2002, new JSONObject(lastUnityMessage().split(" ", 2)[1]).getInt("code"));

        nextClick();
        click(captcha, R.id.iv_taptap);
        assertTrue(TapTapLogin.answer(true));
        awaitLogin();
    }

    @Test
    public void logoutReportsAndTheNextLoginShowsOneKeyAgain() {
        SyteVoSDK.login();
        TestSupport.settle();
        PhoneNumberAuthHelper.tap(true);
        awaitLogin();

        SyteVoSDK.logout();
        // Logout must report success to the game and remove the saved user, so the next login
        // shows the one-key page again.
        assertEquals("LogoutSucceed {\"code\":1,\"message\":\"success\"}", lastUnityMessage());
        assertNull(SpUtils.getString(UserManager.KEY_USERINFO, null));
        SyteVoSDK.login();
        TestSupport.settle();
        assertTrue(PhoneNumberAuthHelper.tap(false));
    }

    @Test
    public void failedOneKeyLoginFallsToCaptcha() {
        // A one-key login answered with code 500 falls back to the captcha dialog and tells the
        // user by toast.
        new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_ONEKEY).onSuccess("{\"code\":500,\"message\":\"x\"}");
        TestSupport.settle();
        assertTrue(dialogWith(R.id.et_phone).isShowing());
        assertEquals("一键登录失败, 已为您切换其他登录方式", toast());
    }

    @Test
    public void failedAutoLoginShowsOneKeyAndClearsTheSavedUser() throws Exception {
        // A saved user whose token does not log in must be cleared from storage and leave the
        // one-key page showing.
        UserInfo saved = UserInfo.fromJson(new JSONObject("{\"userId\":1,\"token\":\"old\",\"username\":\"u\","
                + "\"accountType\":1,\"firstLoginFlag\":0,\"realVerifiedFlag\":1}"));
        UserManager.shared().updateCurrentUser(saved);
        SyteVoSDK.login();
        await(() -> SpUtils.getString(UserManager.KEY_USERINFO, null) == null);
        assertFalse(UserManager.shared().isLogin());
        assertTrue(PhoneNumberAuthHelper.tap(false));
    }

    @Test
    public void otherFailuresReportTheirCodeToTheGame() throws Exception {
        // A server error code on any other login type becomes 2001; a reply that is not JSON
        // becomes 2000.
        new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_TAPTAP).onSuccess("{\"code\":403,\"message\":\"denied\"}");
        assertEquals(2001, new JSONObject(lastUnityMessage().split(" ", 2)[1]).getInt("code"));
        new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_CAPTCHA).onSuccess("not json");
        assertEquals(2000, new JSONObject(lastUnityMessage().split(" ", 2)[1]).getInt("code"));
    }
}
