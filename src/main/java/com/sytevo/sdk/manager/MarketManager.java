/*
 * Acts as a composite MarketChannel that forwards each call to every channel in its list; the
 * constructor adds one implementation. Initialising those channels waits for privacy agreement:
 * onCreate registers a UserManager callback whose onPrivacyAgreed calls init with the activity,
 * and onDestroy removes that callback. The remaining methods are driven by callers such as
 * EventManager, which forwards register and purchase data here.
 */
package com.sytevo.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.sytevo.sdk.callback.UserEventCallback;
import com.sytevo.sdk.callback.UserEventCallbackAdapter;
import com.sytevo.sdk.lifecycle.AndroidLifecycleAdapter;
import com.sytevo.sdk.market.MarketChannel;
import com.sytevo.sdk.market.ToutiaoMarketImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 市场通道
 **/
public class MarketManager extends AndroidLifecycleAdapter implements MarketChannel {
    /**
     * The order of the list is the order in which every forwarded call reaches the channels.
     */
    private MarketManager() {
        marketChannels = new ArrayList<>();
        // 可能有多个市场通道
        marketChannels.add(new ToutiaoMarketImpl());
    }

    private List<MarketChannel> marketChannels;
    private UserEventCallback userEventCallback;

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        // The callback calls init, not this class's onPrivacyAgreed. The channels therefore
        // receive init(activity), but this callback does not call their own onPrivacyAgreed.
        userEventCallback = new UserEventCallbackAdapter() {

            @Override
            public void onPrivacyAgreed() {
                MarketManager.this.init(activity);
            }
        };
        UserManager.shared().register(userEventCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.shared().unregister(userEventCallback);
    }

    @Override
    public void init(Context context) {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.init(context);
        }
    }

    @Override
    public void onPrivacyAgreed() {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.onPrivacyAgreed();
        }
    }

    @Override
    public void levelUp(Map<String, Object> paramsMap) {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.levelUp(paramsMap);
        }
    }

    @Override
    public void register() {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.register();
        }
    }

    @Override
    public void login() {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.login();
        }
    }

    @Override
    public void roleLogin(Map<String, Object> paramsMap) {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.roleLogin(paramsMap);
        }
    }

    @Override
    public void purchase(Map<String, Object> paramsMap) {
        for (MarketChannel marketChannel : marketChannels) {
            marketChannel.purchase(paramsMap);
        }
    }

    private static class Holder {
        // 使用类加载机制实现单例保证线程安全 且 支持懒加载
        private static final MarketManager INSTANCE = new MarketManager();
    }

    public static MarketManager sharedInstance() {
        return MarketManager.Holder.INSTANCE;
    }
}
