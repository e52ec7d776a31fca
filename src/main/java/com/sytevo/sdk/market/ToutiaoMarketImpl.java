/*
 * Reports app events to the ByteDance conversion SDK (BDConvert). init configures and starts the
 * SDK, register and purchase send events through ConvertReportHelper, and role login, level-up,
 * login and privacy consent do nothing for this channel.
 */
package com.sytevo.sdk.market;

import android.content.Context;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 头条渠道
 */
public class ToutiaoMarketImpl implements MarketChannel {

    public static final String TAG = "ToutiaoMarketImpl";

    @Override
    public void init(Context context) {
        // All options are set before init, which also takes the main activity from SyteVoCore
        // along with the context.
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        // The SDK sends the launch event itself, so no method here reports app start; logging,
        // play-session tracking and OAID collection are also turned on.
        bdConvertConfig.setAutoSendLaunchEvent(true);
        bdConvertConfig.setEnableLog(true);
        bdConvertConfig.setPlaySessionEnable(true);
        bdConvertConfig.setEnableOAID(true);
        BDConvert.INSTANCE.init(context, bdConvertConfig, SyteVoCore.getInstance().getMainActivity());
        LogUtils.d(TAG, "init toutiao market succeed");
    }



    @Override
    public void register() {
        // Every registration is reported with the same fixed channel and a success flag of true,
        // and nothing from the caller is passed on.
        String channel = "wechat";
        boolean success = true;
        LogUtils.d(TAG, "register ");
        ConvertReportHelper.onEventRegister(channel, success);
    }

    @Override
    public void purchase(Map<String, Object> eventMap) {
        LogUtils.d(TAG, "purchase: " + new JSONObject(eventMap));
        // Only the amount comes from the map; the other purchase fields are fixed literals. The
        // amount is read through its string form, so an Integer 6 gives 6, but a Double 6.0
        // becomes "6.0" and parseInt throws NumberFormatException. A map without an amount is
        // logged but not reported.
        if (eventMap.containsKey("amount")) {
            ConvertReportHelper.onEventPurchase(
                    "gift",
                    "flower",
                    "008",
                    1,
                    "wechat",
                    "\u00a5",
                    true,
                    Integer.parseInt(eventMap.get("amount") + ""));
        }
    }

    /**
     * Role login, level-up, login and privacy consent are not reported to this channel.
     */
    @Override
    public void roleLogin(Map<String, Object> eventMap) {
    }

    @Override
    public void levelUp(Map<String, Object> eventMap) {
    }

    @Override
    public void login() {

    }

    @Override
    public void onPrivacyAgreed() {

    }


}
