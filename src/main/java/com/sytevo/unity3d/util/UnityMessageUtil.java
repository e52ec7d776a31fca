/*
 * Forwards SDK events to Unity as one JSON string with "type" and "msg" fields. UnitySendMessage
 * delivers it to the ReceiveConnectSDKMessage method of the Launcher GameObject.
 */
package com.sytevo.unity3d.util;

import android.util.Log;

import com.sytevo.unity3d.define.PackageDefine;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageUtil {

    /**
     * These must match a GameObject name and a method on it in the running Unity scene, or the
     * message reaches no handler.
     */
    private static final String RECEIVE_MESSAGE_GOBJECT = "Launcher";
    private static final String RECEIVE_MESSAGE_METHOD = "ReceiveConnectSDKMessage";

    // 发送消息到Unity
    // type: 消息类型, msg: 消息内容
    public static void SendMessageToUnity(String type, JSONObject msg)
    {
        Log.i(PackageDefine.LOG_TAG, String.format("发送消息到Unity: type=%s, msg=%s", type, (msg == null ? "" : msg.toString())));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // A null msg becomes an empty string, so the receiver gets either an object or "", for
            // example {"type":"InitSucceed","msg":""}.
            jsonObject.put("msg", msg == null ? "" : msg);
            UnityPlayer.UnitySendMessage(RECEIVE_MESSAGE_GOBJECT, RECEIVE_MESSAGE_METHOD, jsonObject.toString());  // 发给Unity
        } catch (JSONException e) {
            AndroidUtil.JsonExceptionHandle(e);
        }
    }
}
