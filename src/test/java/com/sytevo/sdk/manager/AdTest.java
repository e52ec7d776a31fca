/*
 * Checks reward ads as the game sees them: a shown ad reports PlayAdSucceed with its reward data,
 * a second call right after is dropped, an unknown placement is not ready, and an ad before ad
 * init fails. gameWithAdReady waits until the configured placement has loaded before a test uses
 * it.
 */
package com.sytevo.sdk.manager;

import static com.sytevo.TestSupport.lastUnityMessage;
import static com.sytevo.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.sytevo.TestSupport;
import com.sytevo.connectsdk.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private static MainActivity gameWithAdReady() throws Exception {
        MainActivity game = TestSupport.startGame(true).get();
        String placement = ConfigManager.shared().configEntity().takuRewardPlacementId;
        TestSupport.await(() -> ATRewardVideoAutoAd.isAdReady(placement));
        return game;
    }

    @Test
    public void rewardReachesTheGameAndAQuickSecondCallIsIgnored() throws Exception {
        MainActivity game = gameWithAdReady();
        int before = unityMessages().size();
        // The second call comes right after the first and must add no message; only the first
        // produces a result.
        game.showRewardAd("{\"placementId\":\"reward-placement-1\",\"sceneId\":\"scene-7\"}");
        game.showRewardAd("");
        TestSupport.settle();

        List<String> messages = unityMessages().subList(before, unityMessages().size());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("PlayAdSucceed "));
        JSONObject reward = new JSONObject(messages.get(0).split(" ", 2)[1]).getJSONObject("data");
        assertEquals("reward-placement-1", reward.getString("placementId"));
        // The sceneId sent by the game comes back in the reward data under the key scenarioId.
        assertEquals("scene-7", reward.getString("scenarioId"));
    }

    @Test
    public void unknownPlacementIsNotReady() throws Exception {
        gameWithAdReady().showRewardAd("{\"placementId\":\"unknown\"}");
        // An unknown placement has nothing loaded, so it fails with 4001.
        assertEquals("PlayAdFailed {\"code\":4001,\"message\":\"ad is not ready\"}", lastUnityMessage());
    }

    @Test
    public void adBeforeConsentFailsWithoutInit() throws Exception {
        MainActivity game = TestSupport.startGame(false).get();
        // A new process: consent has not initialised the ad SDK yet.
        Field init = AdManager.class.getDeclaredField("isInit");
        init.setAccessible(true);
        // isInit is private and may be left true by an earlier test, so reflection clears it to
        // reach the 4000 failure.
        init.set(AdManager.sharedInstance(), false);
        game.showRewardAd("");
        assertEquals("PlayAdFailed {\"code\":4000,\"message\":\"ad init failed\"}", lastUnityMessage());
    }
}
