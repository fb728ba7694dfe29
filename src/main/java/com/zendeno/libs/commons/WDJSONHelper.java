/*
 * Copies the string-valued entries of a JSONObject into a new HashMap, returning an empty map if
 * the object is null.
 */
package com.zendeno.libs.commons;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WDJSONHelper {

    public static HashMap<String, String> JSONObjectToHashMap(JSONObject mJson) {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        try {
            Iterator<?> keys = mJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    // Non-string values fail the cast and are skipped, so {"a":"x","b":2} yields
                    // {a=x}.
                    mHashMap.put(key, (String) mJson.get(key));
                } catch (Exception e) { }
            }
        } catch (Exception e) { }
        return mHashMap;
    }
}
