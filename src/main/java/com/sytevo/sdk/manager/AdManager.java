/*
 * Runs rewarded video ads through the ATSDK library as one shared instance. On application create
 * it waits for the user's privacy consent, then initialises ATSDK with the takuAppId and
 * takuAppKey from ConfigManager and starts auto-loading the configured reward placement.
 * showRewardAd later checks that init happened and an ad is ready, shows it on the main activity,
 * and reports the result through CallbackHelper as a reward success or a failure with a
 * ResultCode. The isInit flag is the state shared between the two paths.
 */
package com.sytevo.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.sytevo.sdk.callback.UserEventCallbackAdapter;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.entity.ConfigEntity;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.lifecycle.AndroidLifecycleAdapter;
import com.sytevo.sdk.util.CommonUtils;
import com.sytevo.sdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdManager extends AndroidLifecycleAdapter {

    public static final String TAG = "AdManager";

    /**
     * Holder is loaded on the first sharedInstance call, so the instance is created lazily and
     * once, through class initialisation.
     */
    private static class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager sharedInstance() {
        return Holder.INSTANCE;
    }

    private AdManager() {

    }

    /**
     * Set to true only after ATSDK.init returns inside the privacy callback; showRewardAd refuses
     * to show while it is false.
     */
    private boolean isInit = false;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Nothing ad-related starts until UserManager reports privacy consent; until then isInit
        // stays false and every show fails with AD_INIT_FAIL.
        UserManager.shared().register(new UserEventCallbackAdapter() {
            @Override
            public void onPrivacyAgreed() {
                final ConfigEntity configEntity = ConfigManager.shared().configEntity();
                String takuAppId = configEntity.takuAppId;
                String takuAppKey = configEntity.takuAppKey;
                // Both id and key must be present; otherwise init is skipped and isInit stays
                // false.
                if (TextUtils.isEmpty(takuAppId)) {
                    LogUtils.d(TAG, "taku init error, appId is empty");
                    return;
                }
                if (TextUtils.isEmpty(takuAppKey)) {
                    LogUtils.d(TAG, "taku init error, secret is empty");
                    return;
                }
                ATSDK.init(application, takuAppId, takuAppKey);
                LogUtils.d(TAG, "init ad " + takuAppId);
                isInit = true;
                // Loading runs right after init, with whichever activity SyteVoCore reports as
                // main at that moment.
                loadAd(SyteVoCore.getInstance().getMainActivity());
            }
        });
    }

    /**
     * Sets up auto-loading for the configured reward placement; the listener only logs, so load
     * failures never reach CallbackHelper.
     */
    private void loadAd(Context context) {
        final ConfigEntity configEntity = ConfigManager.shared().configEntity();
        String rewardPlacementId = configEntity.takuRewardPlacementId;
        if (TextUtils.isEmpty(rewardPlacementId)) {
            LogUtils.e(TAG, "taku reward placementId is empty");
            return;
        }
        LogUtils.d(TAG, "load ad " + rewardPlacementId);
        UserInfo userInfo = UserManager.shared().getUserInfo();
        // User and device ids are registered for this placement before init; when no user is
        // known, no extras are set.
        if (userInfo != null) {
            Map<String, Object> config = new HashMap<>();
            config.put("user_id", userInfo.getUserId());
            config.put("user_custom_data", DeviceManager.shared().getDeviceId());
            ATRewardVideoAutoAd.setLocalExtra(rewardPlacementId, config);
        }
        ATRewardVideoAutoAd.init(context, new String[]{rewardPlacementId}, new ATRewardVideoAutoLoadListener() {
            @Override
            public void onRewardVideoAutoLoaded(String s) {
                LogUtils.d(TAG, "onRewardVideoAutoLoaded: " + s);
            }

            @Override
            public void onRewardVideoAutoLoadFail(String s, AdError adError) {
                LogUtils.d(TAG, "onRewardVideoAutoLoadFail: " + s + " " + adError);
            }
        });
    }

    public boolean isAdReady(String placementId) {
        return ATRewardVideoAutoAd.isAdReady(placementId);
    }

    /**
     * params is an optional JSON string: "placementId" replaces the configured placement and
     * "sceneId" names the scenario, so {"placementId":"p2","sceneId":"s1"} shows placement p2
     * under scene s1.
     */
    public void showRewardAd(String params) {
        // When CommonUtils.isFastClick reports true for this key, the call is dropped before
        // tracking and with no callback.
        if (CommonUtils.isFastClick("showRewardAd")) {
            return;
        }

        LogUtils.d(TAG, "showRewardAd: " + params);
        
        Map<String, Object> map = new HashMap<>();
        map.put("params", params);
        // The event is tracked before any check, so failed attempts are counted too.
        EventManager.sharedInstance().track("sdk_show_reward_ad", map);
        
        if (!isInit) {
            String msg = "ad is init failed";
            LogUtils.d("showAd: " + msg);
            map.put("errorMsg", msg);
            CallbackHelper.onRewardFailed(ResultCode.AD_INIT_FAIL, "ad init failed");
            return;
        }
        final ConfigEntity configEntity = ConfigManager.shared().configEntity();
        String placementId = configEntity.takuRewardPlacementId;
        Activity activity = SyteVoCore.getInstance().getMainActivity();

        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("placementId")) {
                    placementId = jsonObject.getString("placementId");
                }
                String sceneId = "";
                if (jsonObject.has("sceneId")) {
                    sceneId = jsonObject.getString("sceneId");
                }
                // entryAdScenario runs only when params is non-empty, and with an empty scene id
                // when "sceneId" is absent.
                ATRewardVideoAd.entryAdScenario(placementId, sceneId);
            } catch (Exception e) {
                // Bad JSON is logged and the show continues with whatever placement was set before
                // the error.
                LogUtils.e(TAG, "showRewardAd params invalid: " + e);
            }
        }

        // Readiness is checked on the placement actually chosen, which may be the override from
        // params.
        if (!isAdReady(placementId)) {
            String msg = "ad is not ready";
            LogUtils.d("showAd: " + msg);
            map.put("errorMsg", msg);
            CallbackHelper.onRewardFailed(ResultCode.AD_NOT_READY, msg);
            return;
        }
        ATRewardVideoAutoAd.show(activity, placementId, new ATRewardVideoAutoEventListener() {
            // A new listener is made for each show, so this flag tracks only the current ad.
            private boolean rewarded;

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // 广告开始播放
                LogUtils.d(TAG, "onRewardedVideoAdPlayStart: " + atAdInfo);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                // 广告播放结束
                LogUtils.d(TAG, "onRewardedVideoAdPlayEnd: " + atAdInfo);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                // 广告播放失败
                LogUtils.d(TAG, "onRewardedVideoAdPlayFailed: " + adError + " " + atAdInfo);
                CallbackHelper.onRewardFailed(ResultCode.AD_PLAY_FAILED, adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // 广告播放关闭
                LogUtils.d(TAG, "onRewardedVideoAdClosed: " + atAdInfo);
                // Closing reports AD_CLOSED only if onReward has not set rewarded on this
                // listener, so an ad that is rewarded and then closed gives just the success.
                if (!rewarded) {
                    CallbackHelper.onRewardFailed(ResultCode.AD_CLOSED, "广告被关闭");
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                // 广告被点击
                LogUtils.d(TAG, "onRewardedVideoAdPlayClicked: " + atAdInfo);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // 获取到广告奖励
                LogUtils.d(TAG, "onReward: " + atAdInfo);
                rewarded = true;
                // Ad details are copied into the success JSON; a failing put is printed and
                // skipped, and onRewardSucceed still fires with the fields set so far.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isReward", true);
                    jsonObject.put("scenarioId", atAdInfo.getScenarioId());
                    jsonObject.put("placementId", atAdInfo.getPlacementId());
                    jsonObject.put("adSourceSId", atAdInfo.getAdsourceId());
                    jsonObject.put("adSourceAdType", atAdInfo.getAdSourceAdType());
                    jsonObject.put("channel", atAdInfo.getChannel());
                    jsonObject.put("subChannel", atAdInfo.getSubChannel());
                    jsonObject.put("currency", atAdInfo.getCurrency());
                    jsonObject.put("showId", atAdInfo.getShowId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CallbackHelper.onRewardSucceed(jsonObject);
            }
        });
    }
}
