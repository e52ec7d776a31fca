// Stand-in for the reward-ad SDK (not served by any registry): enough of its API for AdManager,
// playing each ad through the listener at once instead of showing a video.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {
    private final String placementId;
    private final String scenarioId;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId, String scenarioId) {
        this.placementId = placementId;
        this.scenarioId = scenarioId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    /**
     * Fixed for every ad here, as are type, channels and currency; the real SDK reports the values
     * of the source that filled.
     */
    public String getAdsourceId() {
        return "standin-source";
    }

    public int getAdSourceAdType() {
        return 1;
    }

    public String getChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public String getCurrency() {
        return "CNY";
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", scenarioId=" + scenarioId + ", showId=" + showId + "}";
    }
}
