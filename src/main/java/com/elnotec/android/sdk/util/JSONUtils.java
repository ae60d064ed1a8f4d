/*
 * Reads optional string fields from JSON, treating a missing key and the literal text "null" alike
 * as Java null.
 */
package com.elnotec.android.sdk.util;

import org.json.JSONObject;

public class JSONUtils {
    public static String getStringOrNull(JSONObject json, String param) {
        String val = json.optString(param, null);
        if (val == null  ||  val.equals("null")) {
            val = null;
        }
        return val;
    }

    public static String getError(JSONObject json) {
        return getStringOrNull(json, "error");
    }
}
