/*
 * Turns a caller, a type and a list of strings into a JSON request text, and reads such text back
 * into one colon-separated string. buildJson writes the JSON by string concatenation into a
 * caller-supplied buffer. getJsonData parses it with org.json and flattens the fields in order.
 */
package com.evtanix.android.remoteconnect.aidl;

import com.evtanix.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestJsonBuilder {

    private static final String TAG_L = "{";
    private static final String QUOT = "\"";
    private static final String EQUAL = ":";
    private static final String CALLER = "caller";
    private static final String TYPE = "type";
    private static final String MESSAGE = "message";
    private static final String TAG_FL = "[";
    private static final String TAG_FR = "]";
    private static final String TAG_D = ",";
    private static final String TAG_R = "}";

    /**
     * Appends to sb without clearing it; caller "c", type "t" and data {"a","b"} give
     * {"caller":"c","type":"t","message":["a","b"]}.
     */
    public static void buildJson(StringBuffer sb, String caller, String type,
                                 String[] data) {

        sb.append(TAG_L).append(QUOT).append(CALLER).append(QUOT).append(EQUAL)
                .append(QUOT).append(caller).append(QUOT).append(TAG_D)
                .append(QUOT).append(TYPE).append(QUOT).append(EQUAL)
                .append(QUOT).append(type).append(QUOT).append(TAG_D)
                .append(QUOT).append(MESSAGE).append(QUOT).append(EQUAL)
                .append(TAG_FL);

        for (int i = 0; i < data.length; i++) {
            // Only the last element is written without a trailing comma; an empty array gives
            // "message":[].
            if (i == data.length - 1) {
                sb.append(QUOT).append(data[i]).append(QUOT);
            } else {
                sb.append(QUOT).append(data[i]).append(QUOT).append(TAG_D);
            }
        }
        sb.append(TAG_FR).append(TAG_R);
    }

    private static final String TAG = "RequestJsonBuilder";

    /**
     * The input from the buildJson example above gives "c:t:a:b"; the type argument does not
     * affect the result.
     */
    public static String getJsonData(String jsonData, String type) {

        Log.i(TAG, jsonData);

        StringBuilder builderJson = new StringBuilder();
        builderJson.setLength(0);
        try {
            // A top-level value other than a JSON object throws ClassCastException, which this
            // method does not catch.
            JSONObject obj = (JSONObject) new JSONTokener(jsonData)
                    .nextValue();
            String caller = obj.getString("caller");
            builderJson.append(caller);
            String types = obj.getString("type");
            builderJson.append(":").append(types);
            JSONArray array = obj.getJSONArray("message");
            int length = array.length();
            String tmp = null;
            for (int i = 0; i < length; i++) {
                tmp = array.getString(i);
                builderJson.append(":").append(tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builderJson.toString();
    }
}
