/*
 * Static typed readers for org.json objects. Each one logs and throws JSONException when the
 * object is null, the field name is null or the key is missing, and only then reads the value. UI
 * element classes subclass it to call these readers unqualified.
 */
package com.selrira.ui.events.widgets;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHelper {

    /**
     * Checks the arguments in a fixed order (object, name, key present), so the first failing
     * check decides the message.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject == null) {
            logError("getJsonArray", "given jsonObject is null", "getJsonArray", "JSONElement");
            throw new JSONException("given jsonObject is null");
        }
        if (fieldName == null) {
            logError("getJsonArray", "given fieldName is null", "getJsonArray", "JSONElement");
            throw new JSONException("given fieldName is null");
        }
        if (!jsonObject.has(fieldName)) {
            logError("getJsonArray", fieldName + " field is missing", "getJsonArray", "JSONElement");
            throw new JSONException(fieldName + " field is missing");
        }
        // org.json throws JSONException if the value is not an array.
        JSONArray result = jsonObject.getJSONArray(fieldName);
        if (result == null) {
            logError("getJsonArray", fieldName + " field is null", "getJsonArray", "JSONElement");
            throw new JSONException(fieldName + " field is null");
        }
        return result;
    }

    public static boolean getJsonBoolean(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject == null) {
            logError("getJsonBoolean", "given jsonObject is null", "getJsonBoolean", "JSONElement");
            throw new JSONException("given jsonObject is null");
        }
        if (fieldName == null) {
            logError("getJsonBoolean", "given fieldName is null", "getJsonBoolean", "JSONElement");
            throw new JSONException("given fieldName is null");
        }
        if (!jsonObject.has(fieldName)) {
            logError("getJsonBoolean", fieldName + " field is missing", "getJsonBoolean", "JSONElement");
            throw new JSONException(fieldName + " field is missing");
        }
        // org.json also accepts the strings "true" and "false" here; other values throw
        // JSONException.
        return jsonObject.getBoolean(fieldName);
    }

    /**
     * A missing key and a value of the wrong type both surface as JSONException.
     */
    public static int getJsonInteger(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject == null) {
            logError("getJsonInteger", "given jsonObject is null", "getJsonInteger", "JSONElement");
            throw new JSONException("given jsonObject is null");
        }
        if (fieldName == null) {
            logError("getJsonInteger", "given fieldName is null", "getJsonInteger", "JSONElement");
            throw new JSONException("given fieldName is null");
        }
        if (!jsonObject.has(fieldName)) {
            logError("getJsonInteger", fieldName + " field is missing", "getJsonInteger", "JSONElement");
            throw new JSONException(fieldName + " field is missing");
        }
        // org.json converts numbers and numeric strings, cutting off any fraction, so 3.7 and
        // "3.7" both give 3.
        return jsonObject.getInt(fieldName);
    }

    public static long getJsonLong(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject == null) {
            logError("getJsonLong", "given jsonObject is null", "getJsonLong", "JSONElement");
            throw new JSONException("given jsonObject is null");
        }
        if (fieldName == null) {
            logError("getJsonLong", "given fieldName is null", "getJsonLong", "JSONElement");
            throw new JSONException("given fieldName is null");
        }
        if (!jsonObject.has(fieldName)) {
            logError("getJsonLong", fieldName + " field is missing", "getJsonLong", "JSONElement");
            throw new JSONException(fieldName + " field is missing");
        }
        // Converts numeric values and numeric strings the same way as getJsonInteger, but to a
        // long.
        return jsonObject.getLong(fieldName);
    }

    /**
     * Used by ButtonModel for the style block and each state inside it.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject == null) {
            logError("getJsonObject", "given jsonObject is null", "getJsonObject", "JSONElement");
            throw new JSONException("given jsonObject is null");
        }
        if (fieldName == null) {
            logError("getJsonObject", "given fieldName is null", "getJsonObject", "JSONElement");
            throw new JSONException("given fieldName is null");
        }
        if (!jsonObject.has(fieldName)) {
            logError("getJsonObject", fieldName + " field is missing", "getJsonObject", "JSONElement");
            throw new JSONException(fieldName + " field is missing");
        }
        // org.json throws JSONException if the value is not an object.
        JSONObject result = jsonObject.getJSONObject(fieldName);
        if (result == null) {
            logError("getJsonObject", fieldName + " field is null", "getJsonObject", "JSONElement");
            throw new JSONException(fieldName + " field is null");
        }
        return result;
    }

    /**
     * Unlike the other readers, the missing-key log includes the whole object text, which helps
     * find the bad style entry.
     */
    public static String getJsonString(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject == null) {
            logError("getJsonString", "given jsonObject is null", "getJsonString", "JSONElement");
            throw new JSONException("given jsonObject is null");
        }
        if (fieldName == null) {
            logError("getJsonString", "given fieldName is null", "getJsonString", "JSONElement");
            throw new JSONException("given fieldName is null");
        }
        if (!jsonObject.has(fieldName)) {
            logError("getJsonString", fieldName + " field is missing, json was: " + jsonObject.toString(), "getJsonString", "JSONElement");
            throw new JSONException(fieldName + " field is missing");
        }
        // org.json turns non-string values into text, so a number 5 is returned as "5".
        String result = jsonObject.getString(fieldName);
        if (result == null) {
            logError("getJsonString", fieldName + " field is null", "getJsonString", "JSONElement");
            throw new JSONException(fieldName + " field is null");
        }
        return result;
    }

}
