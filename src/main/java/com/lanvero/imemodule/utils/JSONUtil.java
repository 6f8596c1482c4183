/*
 * Wraps org.json reads so callers never see JSONException. Each getter returns the caller's
 * default, or an empty string, object or array, when the source is null, the key or index is
 * absent, or the stored value cannot be read as the wanted type; in that last case it prints the
 * stack trace. The new* methods parse text the same way and give an empty container for malformed
 * input. Empty containers returned here are new and not attached to the source, so writing into
 * them changes nothing upstream.
 */
package com.lanvero.imemodule.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * @info: The method with string parameter.
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        String result = "";
        try {
            // has() is checked first, so a missing key keeps the result without an exception or
            // log output.
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON null reads back as the text "null", so it and a literal "null" string both become
        // "".
        result = !"null".equals(result) ? result : "";
        return result;
    }

    /**
     * @info: The method with int parameter.
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultResult) {
        if (jsonObject == null) {
            return defaultResult;
        }
        int result = defaultResult;
        try {
            if (jsonObject.has(key)) {
                // A value that cannot be read as a number, such as JSON null, throws here and
                // leaves the default in place.
                result = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with long parameter.
     */
    public static long getLong(JSONObject jsonObject, String key, Long defaultResult) {
        // defaultResult is unboxed on return and assignment, so a null default throws
        // NullPointerException.
        if (jsonObject == null) {
            return defaultResult;
        }
        long result = defaultResult;
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getLong(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with double parameter.
     */
    public static double getDouble(JSONObject jsonObject, String key, double defaultResult) {
        if (jsonObject == null) {
            return defaultResult;
        }
        double result = defaultResult;
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getDouble(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with boolean parameter.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultResult) {
        if (jsonObject == null) {
            return defaultResult;
        }
        boolean result = defaultResult;
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with JSONArray result.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        // The empty array is created first so it serves as the result for a null object, a missing
        // key and a non-array value.
        JSONArray jsonArray = new JSONArray();
        if (jsonObject == null) {
            return jsonArray;
        }
        try {
            if (jsonObject.has(key)) {
                jsonArray = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * @info: The method with JSONArray parameter.
     */
    public static JSONObject getJSONObjectFromJSONArray(JSONArray jsonArray, int index) {
        JSONObject result = new JSONObject();
        try {
            // Only an index below length() is read; an index at or past the end returns the empty
            // object without logging.
            if (jsonArray != null && jsonArray.length() > index) {
                result = jsonArray.getJSONObject(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with JSONArray parameter.
     */
    public static JSONArray getJSONArrayFromJSONArray(JSONArray jsonArray, int index) {
        JSONArray result = new JSONArray();
        try {
            if (jsonArray != null && jsonArray.length() > index) {
                // Uses the same bound check; an element that is not an array, such as an object,
                // throws and leaves the empty array.
                result = jsonArray.getJSONArray(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with JSONObject parameter.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject result = new JSONObject();
        if (jsonObject == null) {
            return result;
        }
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @info: The method with string parameter.
     */
    public static JSONArray newJSONArray(String str) {
        JSONArray result;
        try {
            // A parse failure is logged and replaced by an empty array, so callers cannot tell
            // malformed text from "[]".
            result = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
            result = new JSONArray();
        }
        return result;
    }

    /**
     * @info: The method with string parameter.
     */
    public static JSONObject newJSONObject(String str) {
        JSONObject result;
        try {
            // Malformed text likewise yields an empty object, indistinguishable from "{}".
            result = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            result = new JSONObject();
        }
        return result;
    }
}
