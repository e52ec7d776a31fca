// Stand-in for the reward-ad SDK (not served by any registry): enough of its API for AdManager,
// playing each ad through the listener at once instead of showing a video.
package com.anythink.rewardvideo.api;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    static final Map<String, String> SCENARIOS = new HashMap<>();

    /** The scenario is reported in the ATAdInfo of the next show of that placement. */
    public static void entryAdScenario(String placementId, String scenarioId) {
        SCENARIOS.put(placementId, scenarioId);
    }
}
