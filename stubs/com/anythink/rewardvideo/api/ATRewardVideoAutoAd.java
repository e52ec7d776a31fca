// Stand-in for the reward-ad SDK (not served by any registry): enough of its API for AdManager,
// playing each ad through the listener at once instead of showing a video.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATRewardVideoAutoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> AUTO_LOAD = new HashSet<>();
    private static final Set<String> READY = new HashSet<>();
    private static ATRewardVideoAutoLoadListener sLoadListener;

    /** The extras go to the ad network with each request; this stand-in has none to send to. */
    public static void setLocalExtra(String placementId, Map<String, Object> extra) {
    }

    /** Loads each placement; a load fails while ATSDK.init has not been given an app id and key. */
    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        sLoadListener = listener;
        for (String placementId : placementIds) {
            AUTO_LOAD.add(placementId);
            load(placementId);
        }
    }

    /**
     * Every load succeeds once ATSDK has an app id, on the next main-looper turn; real loads can
     * also fail for lack of fill or network.
     */
    private static void load(String placementId) {
        MAIN.post(() -> {
            if (!ATSDK.isInited()) {
                sLoadListener.onRewardVideoAutoLoadFail(placementId, new AdError("2002", "SDK not initialised"));
                return;
            }
            READY.add(placementId);
            sLoadListener.onRewardVideoAutoLoaded(placementId);
        });
    }

    public static boolean isAdReady(String placementId) {
        return READY.contains(placementId);
    }

    /** Plays the ad through the listener (start, end, reward, close), then loads the next one. */
    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        ATAdInfo info = new ATAdInfo(placementId, ATRewardVideoAd.SCENARIOS.remove(placementId));
        if (!READY.remove(placementId)) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready"), info);
            return;
        }
        MAIN.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
            if (AUTO_LOAD.contains(placementId)) {
                load(placementId);
            }
        });
    }
}
