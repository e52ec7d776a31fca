/*
 * Drives the app as an interactive console session under Robolectric. main starts the local
 * backend and runs the single test. run opens the privacy launch activity and reads commands from
 * standard input; after each command, settle idles the main looper, starts any activities the app
 * asked for, drops finishing ones and prints new toasts. Activities live on the stack list, whose
 * last element is the one on top; launch pushes onto it and settle pops it. windows lists the
 * visible root views not covered by a lower stack entry, and find, screen and dump use them to
 * name and print views.
 */
package com.sytevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sytevo.standin.backend.BackendServer;
import com.sytevo.unity3d.LaunchPrivacyActivity;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's Android host here: Robolectric creates the Application and the launcher activity, and
 * this loop starts the activities the app asks for and lets a person use the screen from the
 * console. It stands in for the device and for the Unity game's calls into the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        // Both properties are set before JUnitCore starts the Robolectric runner, so the runner
        // sees them when it builds its environment.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        try {
            // The backend must be up before the test runs; if it fails to start, the host aborts
            // with the cause wrapped.
            BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs run() as a JUnit test so Robolectric sets up the Application and its sandbox. Each
        // failure's trace is printed, and the exit code is 0 only when the test passed.
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println("[Host] " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Controllers of the started activities in start order; the last one is shown and receives the
     * commands.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Id-less clickable views as last listed by screen; dump reads it to print clickableN names,
     * while find builds its own list afresh.
     */
    private List<View> clickables = new ArrayList<>();
    /**
     * How many toasts have been reported so far. It is compared with ShadowToast's count so only
     * new toasts are printed.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), LaunchPrivacyActivity.class));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        say("ready: screen, tap ID, type ID TEXT, back, link, return, wait MS, wechat confirm|cancel, taptap confirm|cancel, onekey login|switch, game METHOD [ARGS], relaunch, quit");
        for (String line; (line = in.readLine()) != null; ) {
            // Strips a trailing comment that follows whitespace, so "tap ok  # confirm" becomes
            // "tap ok". A line that begins with # is skipped just below.
            line = line.replaceFirst("\\s+#.*$", "").trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            // A failing command is reported and the loop goes on, so one bad line does not end the
            // session.
            try {
                command(line);
            } catch (Exception e) {
                say("failed: " + e);
            }
            // Settling after every command lets posted tasks, new activities and toasts take
            // effect before the next line is read.
            settle();
        }
    }

    private void command(String line) throws Exception {
        // Splits into at most three words so the text of type and the arguments of game keep their
        // inner spaces: "type name Ann Lee" gives ["type", "name", "Ann Lee"]. A missing word
        // makes words[1] throw, which run reports as failed.
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                View view = find(words[1]);
                if (view.isEnabled()) {
                    view.performClick();
                } else {
                    say(words[1] + " is disabled");
                }
                break;
            // With no text the field is cleared. A view that is not an EditText throws
            // ClassCastException, which run reports.
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                // Only the top activity gets the back press; if it finishes, settle removes it and
                // resumes the one below.
                top().get().onBackPressed();
                break;
            case "return":
                Activity activity = top().get();
                // Answers the top activity's pending startActivityForResult with RESULT_OK. The
                // started intent is taken off the queue and passed along so the result is matched
                // to that request; an empty intent is used when none is pending.
                Intent sent = shadowOf(activity).peekNextStartedActivityForResult() == null ? new Intent()
                        : shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent());
                break;
            case "wait":
                // Advances the main looper's clock by the given milliseconds and runs the tasks
                // that fall due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                break;
            case "wechat":
                // answer returns whether a WeChat request was waiting for a reply; "confirm"
                // approves it and any other word cancels it.
                say(WXAPIFactory.answer("confirm".equals(words[1])) ? "WeChat answered" : "no WeChat request waits");
                break;
            case "taptap":
                say(TapTapLogin.answer("confirm".equals(words[1])) ? "TapTap answered" : "no TapTap request waits");
                break;
            case "link":
                followLink();
                break;
            case "onekey":
                // "login" taps the login action on the shown auth page; any other word taps
                // switch.
                say(PhoneNumberAuthHelper.tap("login".equals(words[1])) ? "auth page answered" : "no auth page shown");
                break;
            case "game":
                game(words);
                break;
            case "relaunch":
                // Tears down every activity from the top down, then starts the launch screen again
                // as a cold start would.
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                launch(new Intent(RuntimeEnvironment.getApplication(), LaunchPrivacyActivity.class));
                break;
            default:
                say("unknown command");
        }
    }

    /** The game's call into the SDK: SyteVoSDK's static method, or the game activity's own. */
    private void game(String[] words) throws Exception {
        String name = words[1];
        List<String> args = new ArrayList<>();
        if (words.length > 2) {
            String rest = words[2];
            // trackEvent takes two strings: the first word is the event name and the rest is its
            // payload. "game trackEvent level_up {"lv":3}" gives ["level_up", "{"lv":3}"]. Any
            // other method gets the whole rest as one argument.
            if (name.equals("trackEvent")) {
                String[] two = rest.split("\\s+", 2);
                args.add(two[0]);
                rest = two.length > 1 ? two[1] : "";
            }
            args.add(rest);
            // A literal "" stands for an empty-string argument, since an empty word cannot be
            // typed.
            args.replaceAll(arg -> arg.equals("\"\"") ? "" : arg);
        }
        // Every argument is a String, so the lookup needs a public method with that many String
        // parameters; with no arguments it looks for a no-arg method.
        Class<?>[] types = new Class<?>[args.size()];
        java.util.Arrays.fill(types, String.class);
        Activity activity = top().get();
        try {
            // The top activity's own method wins, such as MainActivity.showRewardAd; the SDK's
            // static method of that name is called only when the activity has none. An exception
            // thrown inside the target reaches run wrapped in InvocationTargetException.
            activity.getClass().getMethod(name, types).invoke(activity, args.toArray());
        } catch (NoSuchMethodException e) {
            Method method = Class.forName("com.sytevo.sdk.SyteVoSDK").getMethod(name, types);
            method.invoke(null, args.toArray());
        }
    }

    /** Taps the first link of the top activity's web page, as its web view would on a real device. */
    private void followLink() throws Exception {
        // findWebView returns null when the top window has no WebView, and the next line then
        // throws, which run reports as failed.
        WebView webView = findWebView(top().get().getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        String page;
        // The page is fetched again from its last loaded URL, because the shadow web view keeps no
        // rendered content to read links from.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first double-quoted href only; relative links are passed on exactly as
        // written.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        if (!href.find()) {
            say("no link on " + url);
            return;
        }
        say("link " + href.group(1));
        // Gives the page's WebViewClient the first say, as a real web view does; the URL is loaded
        // directly only when the client does not take it.
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href.group(1))) {
            webView.loadUrl(href.group(1));
        }
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> top() {
        // Throws when the stack is empty, as it is after the app has closed.
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // Intents with no component or with another package are only printed, since only this
        // app's own activities can be built here.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            say("handed to another app: " + intent);
            return;
        }
        // Resolves an activity-alias entry to its targetActivity class, because an alias has no
        // class of its own to build.
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        String className = info.targetActivity != null ? info.targetActivity : info.name;
        // The old top is paused and stopped before the new activity is created; setup then takes
        // the new one through create, start and resume until it is visible.
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        say("start " + cls.getSimpleName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper until the app is quiet: no tasks due, no new activity, no reply due. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loops until ten rounds in a row find nothing to do, or until 300 rounds pass. At 20 ms a
        // round, that means at least 0.2 s of quiet and about 6 s of sleeping at most. The sleeps
        // give background threads time to post their replies to the main looper.
        for (int quiet = 0, round = 0; quiet < 10 && round < 300; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            // Each activity the app started since the last round is launched here, and any launch
            // marks the round busy.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
                launch(next);
            }
            // Walks from the top down, so removing an entry does not shift the entries still to be
            // checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    busy = true;
                    // i == stack.size() means the removed entry was the top, so the new top is
                    // restarted and resumed. A finishing activity below the top is removed without
                    // touching the top.
                    if (i == stack.size() && i > 0) {
                        top().restart().resume();
                    }
                }
            }
            // Counts up to ShadowToast's total, printing the latest toast's text once for each
            // newly shown toast.
            while (toasts < ShadowToast.shownToastCount()) {
                toasts++;
                say("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Any work done this round resets the quiet count to zero.
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        if (stack.isEmpty()) {
            say("the app has closed");
        }
    }

    private List<View> windows() throws Exception {
        // WindowManagerGlobal is hidden API, so its instance and its mViews list of added root
        // views are reached by reflection.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> covered = new ArrayList<>();
        // The root views of all activities below the top are left out, since the top covers them;
        // dialogs and other added windows stay in the list.
        for (int i = 0; i < stack.size() - 1; i++) {
            covered.add(stack.get(i).get().getWindow().getDecorView());
        }
        List<View> shown = new ArrayList<>();
        // Iterates over a copy, so the list held by WindowManagerGlobal is never walked directly.
        for (Object view : new ArrayList<>((List<?>) views.get(instance))) {
            if (((View) view).getVisibility() == View.VISIBLE && !covered.contains(view)) {
                shown.add((View) view);
            }
        }
        return shown;
    }

    /** The view with that id name in the topmost window that has it shown, or screen's clickableN. */
    private View find(String idName) throws Exception {
        List<View> windows = windows();
        // A clickableN name is looked up in a freshly built list, so it matches screen's numbering
        // only while the screen is unchanged. A number out of range falls through to the id
        // lookup.
        if (idName.matches("clickable\\d+")) {
            List<View> unnamed = clickables(windows);
            int n = Integer.parseInt(idName.substring("clickable".length()));
            if (n >= 1 && n <= unnamed.size()) {
                return unnamed.get(n - 1);
            }
        }
        // Searches from the last added window, so a dialog's view wins over a view with the same
        // id name beneath it. getIdentifier returns 0 for an unknown name, which skips that
        // window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    /** The shown clickable views without an id, in window and layout order: clickable1, clickable2, … */
    private static List<View> clickables(List<View> windows) {
        List<View> found = new ArrayList<>();
        for (View root : windows) {
            collectClickables(root, found);
        }
        return found;
    }

    private static void collectClickables(View view, List<View> found) {
        // A view that is not shown has its whole subtree skipped, since none of its children can
        // be shown either.
        if (!view.isShown()) {
            return;
        }
        // A view is collected before its children, so the numbering follows pre-order layout
        // order.
        if (view.getId() == View.NO_ID && view.isClickable()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectClickables(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private void screen() throws Exception {
        List<View> windows = windows();
        // Refreshes the clickable list first, so dump prints the same clickableN names that tap
        // and type will resolve.
        clickables = clickables(windows);
        for (View root : windows) {
            System.out.println("[Screen] window " + root.getContext().getClass().getSimpleName());
            dump(root, "  ");
        }
    }

    private void dump(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0 print as resource entry names, and id-less clickables print as their
        // clickableN name.
        String id = view.getId() > 0 ? resourceName(view)
                : clickables.contains(view) ? "clickable" + (clickables.indexOf(view) + 1) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof WebView) {
            text = "page " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "(" + ((EditText) view).getHint() + ")";
        }
        String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
        if (!view.isEnabled()) {
            state += " (disabled)";
        }
        // Only views with a name or text are printed, but their children are still walked, so
        // nested views keep their indentation.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("[Screen] " + indent + view.getClass().getSimpleName() + " " + id + state
                    + (text.isEmpty() ? "" : " \"" + text.replace("\n", " ") + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String resourceName(View view) {
        try {
            // An id with no resource entry, such as one made at runtime, makes this throw, and the
            // view then prints with no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private static void say(String message) {
        System.out.println("[Host] " + message);
    }
}
