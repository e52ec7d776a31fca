/*
 * Offers shared steps for Robolectric tests of the game. startGame brings up the backend, clears
 * process-wide SDK state, stores the privacy answer and builds MainActivity; the other helpers
 * drive dialogs and read what was sent to Unity. Background replies are posted to the main looper,
 * so settle idles it for a fixed half second, and await idles until a condition holds or ten
 * seconds pass. Console swaps System.out for a buffer until it is closed, so a test can read what
 * was printed.
 */
package com.sytevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sytevo.connectsdk.MainActivity;
import com.sytevo.sdk.SyteVoSDK;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.manager.ViewManager;
import com.sytevo.sdk.ui.CommonLoading;
import com.sytevo.sdk.util.SpUtils;
import com.sytevo.standin.backend.BackendServer;
import com.sytevo.unity3d.define.PackageDefine;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game the way the app does and drives its main looper, where background replies land. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Opens the game activity as the launch screen does; agreed: the SDK's privacy was agreed before. */
    public static ActivityController<MainActivity> startGame(boolean agreed) throws Exception {
        startBackend();
        // The loading dialog and the view stack are kept for the process; each test's process
        // starts without them.
        Field loading = CommonLoading.class.getDeclaredField("dialog");
        loading.setAccessible(true);
        loading.set(CommonLoading.shared(), null);
        Field views = ViewManager.class.getDeclaredField("sViews");
        views.setAccessible(true);
        ((List<?>) views.get(null)).clear();
        // The privacy flag is written before the activity is built, so it is already set when
        // MainActivity's onCreate calls initSDK.
        SpUtils.putBoolean(UserManager.KEY_PRIVACY, agreed);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets what initSDK posted to the main looper run before the test goes on.
        settle();
        return game;
    }

    /** Logs a new user in through the one-key page, as the game's login does. */
    public static void logInWithOneKey() {
        SyteVoSDK.login();
        settle();
        // login must have shown the one-key page: tap(true) returns false, failing the assertion,
        // when no page waits. The test then waits until UserManager reports a login.
        assertTrue(PhoneNumberAuthHelper.tap(true));
        await(() -> UserManager.shared().isLogin());
    }

    /** The showing dialog that holds the view with that id. */
    public static Dialog dialogWith(int viewId) {
        settle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, so a dialog opened over another with the same view id wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + viewId);
    }

    public static void click(Dialog dialog, int viewId) {
        // Throws NullPointerException when the dialog has no view with that id.
        dialog.findViewById(viewId).performClick();
        settle();
    }

    public static void type(Dialog dialog, int viewId, String text) {
        ((EditText) dialog.findViewById(viewId)).setText(text);
    }

    /** What is printed to the console (the stand-ins print there) while it is open. */
    public static final class Console implements AutoCloseable {
        /**
         * System.out as it was at construction, restored on close, so nested consoles must be
         * closed in reverse order.
         */
        private final PrintStream original = System.out;
        private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

        public Console() {
            System.setOut(new PrintStream(copy, true));
        }

        public synchronized String text() {
            return copy.toString();
        }

        @Override
        public void close() {
            System.setOut(original);
        }
    }

    /** The messages sent to Unity so far, as "Type {json}". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Read back from the SDK's log lines under PackageDefine.LOG_TAG. A line with the Unity
        // prefix turns "type=T, msg={...}" into "T {...}".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PackageDefine.LOG_TAG)) {
            if (item.msg.startsWith("发送消息到Unity: type=")) {
                messages.add(item.msg.substring("发送消息到Unity: type=".length()).replace(", msg=", " "));
            }
        }
        return messages;
    }

    public static String lastUnityMessage() {
        List<String> messages = unityMessages();
        // Empty string when nothing has been sent yet.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    public static void await(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked once more after the loop, so a late
        // success still passes, and the assertion fails otherwise.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets in-flight replies land, for checks that something did not happen. */
    public static void settle() {
        // Always spends the full 500 ms, idling every 10 ms, since there is no condition to end on
        // early.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
