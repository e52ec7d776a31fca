/*
 * Robolectric tests of LaunchPrivacyActivity's gate in front of the game. On a first launch it
 * shows the privacy text and waits; agreeing starts com.sytevo.connectsdk.MainActivity and
 * finishes, and refusing finishes without starting anything. Acceptance outlives the activity, so
 * a later launch skips the page; the second test sets that stored flag by hand.
 */
package com.sytevo.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.sytevo.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchPrivacyActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void firstLaunchShowsPolicyThenAgreeOpensGameAndLaterLaunchesGoStraightOn() {
        LaunchPrivacyActivity first = Robolectric.setupActivity(LaunchPrivacyActivity.class);
        WebView page = first.findViewById(R.id.privacy_text);
        // The text is loaded after setup returns, so the test polls until loadDataWithBaseURL has
        // been called.
        TestSupport.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Privacy policy"));
        assertNull(shadowOf(first).getNextStartedActivity());

        first.findViewById(R.id.agree_button).performClick();
        Intent game = shadowOf(first).getNextStartedActivity();
        assertEquals("com.sytevo.connectsdk.MainActivity", game.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A new activity in the same test sees the acceptance stored by the agree click: it builds
        // no agree button, starts the game and finishes.
        ActivityController<LaunchPrivacyActivity> later = Robolectric.buildActivity(LaunchPrivacyActivity.class).setup();
        assertNull(later.get().findViewById(R.id.agree_button));
        assertEquals("com.sytevo.connectsdk.MainActivity",
                shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.get().isFinishing());
    }

    @Test
    public void aManifestWithoutMetaDataOpensTheDefaultGameActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // With the application's meta-data cleared, the launch must still fall back to
        // com.sytevo.connectsdk.MainActivity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // Setting PrivacyAcceptedKey in PlayerPrefs marks the policy as accepted, so setup goes
        // straight to the game; Robolectric gives each test fresh preferences, so this does not
        // leak into other tests.
        app.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE).edit().putBoolean("PrivacyAcceptedKey", true).apply();
        LaunchPrivacyActivity launch = Robolectric.setupActivity(LaunchPrivacyActivity.class);
        assertEquals("com.sytevo.connectsdk.MainActivity",
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseClosesTheApp() {
        LaunchPrivacyActivity activity = Robolectric.setupActivity(LaunchPrivacyActivity.class);
        activity.findViewById(R.id.refuse_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
