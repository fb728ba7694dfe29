/*
 * Keeps app-wide values in one shared instance, split into five maps by value type: string, int,
 * boolean, list adapter and list of list items. Callers get the instance from getInstance, store
 * with setCache, whose overload is picked by the value's compile-time type, and read back with the
 * getter for that same type.
 */
package com.zendeno.libs.core;

import com.zendeno.wdlist.WDListItem;
import com.zendeno.wdlist.WDListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WDCache {
    private HashMap<String, String> cachedString;
    private HashMap<String, Integer> cachedInt;
    private HashMap<String, Boolean> cachedBoolean;
    private HashMap<String, WDListViewAdapter> cachedWDListViewAdapter;
    /**
     * Each type has its own map, so one key can hold a different value in each, and a getter only
     * sees what the matching setCache stored.
     */
    private HashMap<String, ArrayList<WDListItem>> cachedArrayListWDListItem;

    private static WDCache instance;

    private WDCache() {
        cachedString = new HashMap<String, String>();
        cachedInt = new HashMap<String, Integer>();
        cachedBoolean = new HashMap<String, Boolean>();
        cachedWDListViewAdapter = new HashMap<String, WDListViewAdapter>();
        cachedArrayListWDListItem = new HashMap<String, ArrayList<WDListItem>>();
    }

    /**
     * Created on the first call; synchronized so that several threads making that first call still
     * get one instance.
     */
    public static synchronized WDCache getInstance() {
        if (instance == null) {
            instance = new WDCache();
        }
        return instance;
    }

    public void setCache(String key, int value) {
        cachedInt.put(key, value);
    }

    /**
     * Unboxes the stored Integer, so a key that was never set throws NullPointerException instead
     * of returning a default.
     */
    public int getCachedInt(String key) {
        return cachedInt.get(key);
    }

    public void setCache(String key, boolean value) {
        cachedBoolean.put(key, value);
    }

    public boolean getCachedBoolean(String key) {
        return cachedBoolean.get(key);
    }

    public void setCache(String key, String value) {
        cachedString.put(key, value);
    }

    public String getCachedString(String key) {
        return cachedString.get(key);
    }

    public void setCache(String key, WDListViewAdapter value) {
        cachedWDListViewAdapter.put(key, value);
    }

    public WDListViewAdapter getCachedWDListViewAdapter(String key) {
        return cachedWDListViewAdapter.get(key);
    }

    public void setCache(String key, ArrayList<WDListItem> value) {
        cachedArrayListWDListItem.put(key, value);
    }

    public ArrayList<WDListItem> getCachedArrayListWDListItem(String key) {
        return cachedArrayListWDListItem.get(key);
    }

}
