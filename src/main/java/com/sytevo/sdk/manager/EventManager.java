/*
 * Sends analytics events to two EventChannel implementations and forwards register and purchase
 * data to MarketManager. Every track call is dropped until onApplicationCreate has initialised the
 * channels. While the user has not agreed to the privacy policy, events are held in
 * memoryEventModels instead of being sent. The callback registered in onCreate replays that buffer
 * and starts the OAID lookup once UserManager reports agreement, and it passes logins on to the
 * channels. onCreate also counts launches in SpUtils and reports the first launch as activation,
 * while role login, role logout and onDestroy post a session behaviour record straight to the
 * server.
 */
package com.sytevo.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.sytevo.sdk.callback.UserEventCallback;
import com.sytevo.sdk.callback.UserEventCallbackAdapter;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.event.EventChannel;
import com.sytevo.sdk.event.ShuShuEventChannelImpl;
import com.sytevo.sdk.event.SyteVoEventChannel;
import com.sytevo.sdk.helper.HttpHelper;
import com.sytevo.sdk.http.callback.StringCallback;
import com.sytevo.sdk.lifecycle.AndroidLifecycleAdapter;
import com.sytevo.sdk.model.EventModel;
import com.sytevo.sdk.util.CommonUtils;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager extends AndroidLifecycleAdapter {
    private static class Holder {
        // 使用类加载机制实现单例保证线程安全 且 支持懒加载
        private static final EventManager INSTANCE = new EventManager();
    }

    /**
     * Stored launch counter. A missing value reads as 1, so the first onCreate on a fresh install
     * reports startTimes 1 and sdk_active, then stores 2.
     */
    public static final String KEY_START_TIMES = "start_times";

    public static final String TAG = "EventManager";

    private final List<EventChannel> eventChannels = new ArrayList<>();
    /**
     * Set only after every channel has handled onApplicationCreate. Both track paths return early
     * while it is false, so events fired before then are lost rather than buffered.
     */
    private boolean isInit = false;
    private UserEventCallback userEventCallback;

    /**
     * The order of this list is the order in which each event, login and lifecycle call reaches
     * the channels.
     */
    private EventManager() {
        eventChannels.add(new SyteVoEventChannel());
        eventChannels.add(new ShuShuEventChannelImpl());
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        for (EventChannel eventChannel : eventChannels) {
            // 初始化
            eventChannel.onApplicationCreate(application);
        }
        isInit = true;
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        // 上报激活事件
        // 统计启动次数
        int startTimes = SpUtils.getInt(KEY_START_TIMES, 1);
        Map<String, Object> values = new HashMap<>();
        values.put("startTimes", startTimes);
        track("sdk_start_game", values);
        // Activation fires only when the stored count is 1. The count is incremented after
        // tracking, so a second onCreate in the same process sees 2 and skips it.
        if (startTimes == 1) {
            // 第一次启动，上报激活事件
            trackWithJson("sdk_active", "");
        }
        SpUtils.putInt(KEY_START_TIMES, startTimes + 1);

        for (EventChannel eventChannel : eventChannels) {
            eventChannel.onCreate(activity);
        }
        // A new callback is registered on every onCreate call and removed on onDestroy.
        userEventCallback = new UserEventCallbackAdapter() {
            @Override
            public void onPrivacyAgreed() {
                // 隐私政策同意后，获取 oaid
                DeviceManager.shared().getOaidAsync(activity);

                // 同意后，先检查是否有内存中的事件
                LogUtils.d(TAG, "同意隐私政策，准备刷新本地缓存事件: " + memoryEventModels);
                // Replays go through track, which reaches the channels directly. The buffer is
                // cleared only after all events are replayed.
                for (EventModel eventModel : memoryEventModels) {
                    // This relies on isPrivacyAgreed already being true when the callback runs, so
                    // track sends each event to the channels instead of appending it to the list
                    // being iterated. If isInit were still false, the replayed events would be
                    // dropped.
                    EventManager.sharedInstance().track(eventModel.eventName, eventModel.eventValue);
                }
                memoryEventModels.clear();
            }

            @Override
            public void onLoginSucceed(UserInfo userInfo) {
                EventManager.this.login(userInfo);
            }
        };
        UserManager.shared().register(userEventCallback);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        reportBehavior(0);
        UserManager.shared().unregister(userEventCallback);
    }

    // 游戏角色升级事件
    public void levelUp(String params) {
        // Rejects empty input and input that jsonToMap turns into an empty map, so a JSON object
        // with no fields is never tracked. Only the channels' track is called, not
        // MarketManager.levelUp.
        LogUtils.d(TAG, "levelUp: " + params);
        if (TextUtils.isEmpty(params)) {
            LogUtils.e(TAG, "track levelUp failed, params is empty");
            return;
        }
        Map<String, Object> values = CommonUtils.jsonToMap(params);
        if (values.isEmpty()) {
            LogUtils.e(TAG, "track levelUp failed, params is invalid");
            return;
        }
        track("level_up", values);
    }

    // 角色登录事件
    public void roleLogin(String params) {
        // Unlike levelUp and roleLogout, no emptiness check is made here, so the event and the
        // behaviour report go out whatever jsonToMap returns for the input.
        LogUtils.d(TAG, "roleLogin: " + params);
        Map<String, Object> values = CommonUtils.jsonToMap(params);
        track("role_login", values);
        reportBehavior(1);
    }

    // 角色登出事件
    public void roleLogout(String params) {
        LogUtils.d(TAG, "roleLogout: " + params);
        if (TextUtils.isEmpty(params)) {
            LogUtils.e(TAG, "track roleLogout failed, params is empty");
            return;
        }
        Map<String, Object> values = CommonUtils.jsonToMap(params);
        if (values.isEmpty()) {
            LogUtils.e(TAG, "track roleLogout failed, params is invalid");
            return;
        }
        track("role_logout", values);
        // Behaviour 0 is reported only when params parsed to a non-empty map, because the early
        // returns above skip it otherwise.
        reportBehavior(0);
    }

    /**
     * Called from the onLoginSucceed callback. It goes to the channels directly, without the
     * isInit or privacy checks that track applies.
     */
    public void login(UserInfo userInfo) {
        for (EventChannel eventChannel : eventChannels) {
            // 登录回调
            eventChannel.login(userInfo);
        }
    }

    /**
     * The market registration runs at once, outside the privacy buffer, even when the sdk_register
     * event itself is held in memoryEventModels.
     */
    public void register(String params) {
        LogUtils.d("track register event: " + params);
        Map<String, Object> values = CommonUtils.jsonToMap(params);
        track("sdk_register", values);

        // 市场渠道
        MarketManager.sharedInstance().register();
    }

    // 购买事件
    public void purchase(String params) {
        LogUtils.d(TAG, "purchase: " + params);
        if (TextUtils.isEmpty(params)) {
            LogUtils.e(TAG, "track purchase failed, params is empty");
            return;
        }
        Map<String, Object> values = CommonUtils.jsonToMap(params);
        if (values.isEmpty()) {
            LogUtils.e(TAG, "track purchase failed, params is invalid");
            return;
        }
        if (!values.containsKey("amount")) {
            LogUtils.e(TAG, "track purchase failed, amount is empty");
            return;
        }
        Object amount = values.get("amount");
        if (amount == null) {
            LogUtils.e(TAG, "track purchase failed, amount is invalid");
            return;
        }
        // 获取 `R${金额}` 对应的 pConfig 值
        String pConfigValue = ConfigManager.shared().getPConfig(String.format("R%s", amount));

        // 保存一份原始参数用于市场渠道
        Map<String, Object> marketValues = new HashMap<>(values);

        // 保存 pConfig 的值给事件系统上报用
        values.put("sytevoPConfigValue", pConfigValue);
        track("purchase", values);

        // 优先使用 pConfig 的值作为金额
        marketValues.put("amount", !TextUtils.isEmpty(pConfigValue) ? pConfigValue : amount);
        MarketManager.sharedInstance().purchase(marketValues);
    }

    public static EventManager sharedInstance() {
        return Holder.INSTANCE;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    // params ：paramsJson json格式的参数(string)
    public void trackWithJson(String eventName, String paramsJson) {
        LogUtils.d("eventName: " + eventName + ", eventValue: " + paramsJson);
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.e("eventName is empty");
            return;
        }
        Map<String, Object> eventValue = CommonUtils.jsonToMap(paramsJson);
        track(eventName, eventValue);
    }

    /**
     * 统计事件
     */
    public void track(String eventName, Map<String, Object> eventValue) {
        LogUtils.d("eventName: " + eventName + ", eventValue: " + eventValue);
        if (!isInit) {
           return;
        }
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.e("eventName is empty");
            return;
        }

        // The event is wrapped so it can be replayed later. The map is held by reference, so a
        // caller that changes it before agreement changes what gets replayed.
        EventModel eventModel = new EventModel();
        eventModel.eventName = eventName;
        eventModel.eventValue = eventValue;
        if (!UserManager.shared().isPrivacyAgreed()) {
            //  如果没有同意隐私政策，保存到内存；等待同意后再统计
            memoryEventModels.add(eventModel);
            LogUtils.d(TAG, "add event to memoryEventModels: " + eventName);
            return;
        }
        for (EventChannel eventChannel : eventChannels) {
            eventChannel.track(eventName, eventValue);
        }
    }

    /**
     * Holds events made before privacy agreement, in call order. Only the onPrivacyAgreed callback
     * in onCreate drains it.
     */
    private final List<EventModel> memoryEventModels = new ArrayList<>();

    /**
     * Posts the userId (only when logged in), the process-wide session id, the behaviour type and
     * the current epoch milliseconds. It bypasses isInit and the privacy buffer, and success or
     * failure is only logged. Type 0 is sent on destroy and role logout, and type 1 on role login.
     */
    private void reportBehavior(int loginType) {

        Map<String, Object> values = new HashMap<>();
        UserInfo userInfo = UserManager.shared().getUserInfo();
        if (userInfo != null) {
            values.put("userId", userInfo.getUserId());
        }
        values.put("sessionId", DeviceManager.shared().getSessionId());
        values.put("behaviorType", loginType);
        values.put("behaviorTime", System.currentTimeMillis());
        HttpHelper.postJson("/sdk-log/behavior/report", values, new StringCallback() {
            @Override
            protected void onSuccess(String body) {
                LogUtils.d("reportBehavior: " + body);
            }

            @Override
            protected void onFail(int errorCode, Throwable t) {
                LogUtils.d("reportBehavior fail,  code: " + errorCode + ", error: " + t);
            }
        });
    }
}
