/*
 * Holds the logged-in user's id, token, name and flags, and converts them to and from JSON.
 * fromJson is strict, while toJSONObject writes the same six keys, so output with every field set
 * reads back through fromJson.
 */
package com.sytevo.sdk.entity;

import com.sytevo.sdk.util.LogUtils;

import org.json.JSONObject;

public class UserInfo {

    /**
     * Boxed, so null on a new object; the int flags start at 0.
     */
    private Long userId;

    private String token;

    private int accountType;

    private int firstLoginFlag;

    private int realVerifiedFlag;


    private String username;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getFirstLoginFlag() {
        return firstLoginFlag;
    }

    public void setFirstLoginFlag(int firstLoginFlag) {
        this.firstLoginFlag = firstLoginFlag;
    }

    public int getRealVerifiedFlag() {
        return realVerifiedFlag;
    }

    public void setRealVerifiedFlag(int realVerifiedFlag) {
        this.realVerifiedFlag = realVerifiedFlag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static UserInfo fromJson(JSONObject json) {
        try {
            UserInfo userInfo = new UserInfo();
            // The get calls throw on any missing or mistyped key, so one absent field makes the
            // whole parse return null; LoginRequestCallback treats that null as a failed login.
            userInfo.setUserId(json.getLong("userId"));
            userInfo.setToken(json.getString("token"));
            userInfo.setUsername(json.getString("username"));
            userInfo.setAccountType(json.getInt("accountType"));
            userInfo.setFirstLoginFlag(json.getInt("firstLoginFlag"));
            userInfo.setRealVerifiedFlag(json.getInt("realVerifiedFlag"));
            return userInfo;
        } catch (Exception e) {
            LogUtils.e("UserInfo fromJson failed", e);
            return null;
        }
    }


    /**
     * 将信息转为JSON
     *
     * @return 返回JSON字串
     */
    public String toJson() {
        try {
            // If toJSONObject returns null, toString throws here and the catch also returns null.
            return toJSONObject().toString();
        } catch (Exception e) {
            LogUtils.e("UserInfo toJson failed", e);
            return null;
        }
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject json = new JSONObject();
            // Android's org.json put removes the key when the value is null, so a null userId or
            // token leaves that key out, and fromJson then rejects the result.
            json.put("userId", userId);
            json.put("token", token);
            json.put("accountType", accountType);
            json.put("username", username);
            json.put("firstLoginFlag", firstLoginFlag);
            json.put("realVerifiedFlag", realVerifiedFlag);

            return json;
        } catch (Exception e) {
            LogUtils.e("UserInfo toJson failed", e);
            return null;
        }
    }
}
