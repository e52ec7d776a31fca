/*
 * Reads game role, zone and amount details from JSON text. Every field is read with optString, so
 * a missing key becomes an empty string; only text that fails to parse as a JSON object returns
 * null. amount stays as text.
 */
package com.sytevo.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEntity {

    public String gameRoleId;
    public String gameRoleName;
    public String gameRoleLevel;
    public String gameZoneId;
    public String amount;

    public static EventEntity fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            EventEntity entity = new EventEntity();
            entity.gameRoleId = jsonObject.optString("game_role_id");
            entity.gameRoleName = jsonObject.optString("game_role_name");
            entity.gameRoleLevel = jsonObject.optString("game_role_level");
            entity.gameZoneId = jsonObject.optString("game_zone_id");
            entity.amount = jsonObject.optString("amount");
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }
}
