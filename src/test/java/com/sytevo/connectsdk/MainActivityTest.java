/*
 * Runs the game activity under Robolectric and checks its glue to the SDK: the privacy dialog,
 * init results, forwarding of permission results, the shared loading dialog and destroy reporting.
 * Each test starts the game through TestSupport.startGame, whose flag decides whether privacy
 * consent already exists. With the flag false the consent dialog must be clicked first; with it
 * true init runs at once. Results reach the game as "Event {json}" Unity messages, which the tests
 * read back with TestSupport.lastUnityMessage. Shared singletons such as ConfigManager and
 * SyteVoCore are changed only inside try/finally, so later tests see their real state.
 */
package com.sytevo.connectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.sytevo.TestSupport;
import com.sytevo.sdk.R;
import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.callback.ResultCallback;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.permission.PermissionCallback;
import com.sytevo.sdk.permission.PermissionCore;
import com.sytevo.sdk.ui.CommonLoading;
import com.sytevo.sdk.util.PermissionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void agreeingToThePrivacyDialogInitialisesTheSdkAndStartsTheModules() throws Exception {
        TestSupport.startGame(false);
        // With consent missing, startup must stop at the privacy dialog and send nothing to the
        // game until the user answers.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("", TestSupport.lastUnityMessage());

        // Agreeing is the only trigger here; settle lets the queued init work run before the
        // asserts.
        privacy.findViewById(R.id.btn_agree).performClick();
        TestSupport.settle();
        assertTrue(UserManager.shared().isPrivacyAgreed());
        assertEquals("InitSucceed {\"code\":1,\"message\":\"success\"}", TestSupport.lastUnityMessage());
        String placement = ConfigManager.shared().configEntity().takuRewardPlacementId;
        // The reward ad is loaded asynchronously after init, so the test polls until the
        // configured placement reports ready rather than checking once.
        TestSupport.await(() -> ATRewardVideoAutoAd.isAdReady(placement));
    }

    @Test
    public void agreedBeforeGoesStraightOn() throws Exception {
        // A stored agreement skips the dialog, so InitSucceed is already the last message right
        // after startup.
        TestSupport.startGame(true);
        assertEquals("InitSucceed {\"code\":1,\"message\":\"success\"}", TestSupport.lastUnityMessage());
    }

    @Test
    public void initFailuresReportTheirCodes() throws Exception {
        ActivityController<MainActivity> game = TestSupport.startGame(true);
        // Each failure is checked against the shared Recorder, whose last field holds only the
        // newest result.
        SyteVoSDK.initSDK(null, Recorder.INSTANCE);
        assertEquals("{\"code\":1000,\"message\":\"init failed, activity is null\"}", Recorder.INSTANCE.last);

        String appId = ConfigManager.shared().configEntity().appId;
        // Blanking appId makes init fail with code 1002; the original value is put back in finally
        // because ConfigManager is a singleton the other tests rely on.
        ConfigManager.shared().configEntity().appId = "";
        try {
            SyteVoSDK.initSDK(game.get(), Recorder.INSTANCE);
            assertEquals(1002, new JSONObject(Recorder.INSTANCE.last).getInt("code"));
        } finally {
            ConfigManager.shared().configEntity().appId = appId;
        }

        // The flag is private, so reflection clears it to reach the 1001 branch and then sets it
        // back to true whatever the assertion does.
        Field created = SyteVoCore.class.getDeclaredField("isCallApplicationCreate");
        created.setAccessible(true);
        created.set(SyteVoCore.getInstance(), false);
        try {
            SyteVoSDK.initSDK(game.get(), Recorder.INSTANCE);
            assertEquals(1001, new JSONObject(Recorder.INSTANCE.last).getInt("code"));
        } finally {
            created.set(SyteVoCore.getInstance(), true);
        }
    }

    /**
     * A single-instance callback that keeps only the latest JSON string, so each assertion must
     * run right after the call it checks.
     */
    private enum Recorder implements ResultCallback {
        INSTANCE;
        String last;

        @Override
        public void onResult(String jsonString) {
            last = jsonString;
        }
    }

    @Test
    public void permissionResultForwardedByTheActivityReachesTheRequest() throws Exception {
        MainActivity game = TestSupport.startGame(true).get();
        List<String> granted = new ArrayList<>();
        // PermissionCore asks the activity directly, so the result only arrives if MainActivity
        // passes its onRequestPermissionsResult on.
        PermissionCore.request(game, Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                granted.addAll(permissions);
            }
        });
        // The request code is taken from what Robolectric recorded, so the test does not depend on
        // the value PermissionCore picks.
        int requestCode = shadowOf(game).getLastRequestedPermission().requestCode;
        game.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(Manifest.permission.CAMERA), granted);
    }

    @Test
    public void permissionDeniedThroughTheFragmentPathReportsDoNotAskAgain() throws Exception {
        MainActivity game = TestSupport.startGame(true).get();
        List<String> denied = new ArrayList<>();
        boolean[] doNotAskAgain = new boolean[1];
        // PermissionUtils goes through a fragment added to the activity; its request code is read
        // from the fragment's "request_code" argument.
        PermissionUtils.requestPermission(game, Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
            }

            @Override
            public void onDenied(List<String> permissions, boolean flag) {
                denied.addAll(permissions);
                doNotAskAgain[0] = flag;
            }
        });
        TestSupport.settle();
        Fragment fragment = game.getFragmentManager().getFragments().get(0);
        int requestCode = fragment.getArguments().getInt("request_code");
        // A denied result on this path must reach onDenied with the flag true, and the fragment
        // must remove itself afterwards.
        fragment.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.settle();
        assertEquals(List.of(Manifest.permission.CAMERA), denied);
        assertTrue(doNotAskAgain[0]);
        assertTrue(game.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void interruptedPermissionRequestThroughTheFragmentIsNotGranted() throws Exception {
        MainActivity game = TestSupport.startGame(true).get();
        List<String> answers = new ArrayList<>();
        PermissionUtils.requestPermission(game, Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                answers.add("granted " + permissions);
            }

            @Override
            public void onDenied(List<String> permissions, boolean flag) {
                answers.add("denied " + permissions + " " + flag);
            }
        });
        TestSupport.settle();
        Fragment fragment = game.getFragmentManager().getFragments().get(0);
        // Empty arrays stand for a request interrupted before any answer: the camera permission
        // must be reported denied with the flag false, never granted.
        fragment.onRequestPermissionsResult(fragment.getArguments().getInt("request_code"), new String[0], new int[0]);
        assertEquals(List.of("denied [" + Manifest.permission.CAMERA + "] false"), answers);
    }

    @Test
    public void aRecreatedGameActivityGetsItsOwnLoadingDialog() throws Exception {
        ActivityController<MainActivity> first = TestSupport.startGame(true);
        // CommonLoading is a shared singleton; showing it once binds it to the first activity.
        CommonLoading.shared().show();
        first.pause().stop().destroy();
        // After the first activity is destroyed, showing again must build a dialog on the new
        // activity; the dialog wraps its context, so the base context is compared.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonLoading.shared().show();
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void destroyingTheActivityReachesTheEventModule() throws Exception {
        ActivityController<MainActivity> game = TestSupport.startGame(true);
        game.pause().stop().destroy();
        // Destroy reporting runs off the main thread and only logs, so the test polls the
        // SyteVoSDK log tag for a reportBehavior line with code 200.
        TestSupport.await(() -> ShadowLog.getLogsForTag("SyteVoSDK").stream()
                .anyMatch(item -> item.msg.startsWith("reportBehavior: {\"code\":200")));
    }
}
