/*
 * Acts as a persistent sliding-window rate limiter. addApiInMap records a call time with an
 * expiry, and isApiValid reports whether the unexpired entries are still under the limit. Both
 * tables are reloaded from ObjectStore under keys prefixed with expireMapKey and saved back after
 * each change, so counts survive restarts. The caller must configure both setters, then check
 * isApiValid before a call and record the call with addApiInMap.
 */
package com.config.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.util2.ObjectStore;

import java.util.Hashtable;
import java.util.Iterator;

public class ExpireMap {

    private final Context context;
    private final String expireMapKey;
    private final Hashtable<Long, Long> expireTimeMap;
    private final Hashtable<Long, String> timeApiMap;
    /**
     * Both settings default to 0, which makes isApiValid false until setExpireApiCount is called.
     */
    private int expireApiCount = 0;
    private int expireTimeSeconds = 0;

    public ExpireMap(Context context, final String expireMapKey) {
        this.context = context;
        this.expireMapKey = expireMapKey;
        expireTimeMap = new Hashtable<>();
        timeApiMap = new Hashtable<>();

        Hashtable storedTimeApiMap = ObjectStore.getObject(context, getFullKey("timeApiMap"), new TypeToken<Hashtable<Long, String>>() {
        });
        if (storedTimeApiMap != null) {
            timeApiMap.putAll(storedTimeApiMap);
        }

        Hashtable storedExpireTimeMap = ObjectStore.getObject(context, getFullKey("expireTimeMap"), new TypeToken<Hashtable<Long, Long>>() {
        });
        if (storedExpireTimeMap != null) {
            expireTimeMap.putAll(storedExpireTimeMap);
        }

    }

    /**
     * Removes entries whose expiry has passed from both tables through the iterator, which avoids
     * ConcurrentModificationException. It saves even when nothing was removed.
     */
    private void clearMap() {
        try {
            long currentTime = System.currentTimeMillis();
            Iterator<Long> iterator = expireTimeMap.keySet().iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                if (expireTimeMap.get(key) != null && expireTimeMap.get(key) < currentTime) {
                    iterator.remove();
                    if (timeApiMap.get(key) != null) {
                        timeApiMap.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveData();
    }

    private String getFullKey(String key) {
        return expireMapKey + "_" + key;
    }

    private void saveData() {
        ObjectStore.saveObject(context, getFullKey("timeApiMap"), timeApiMap);
        ObjectStore.saveObject(context, getFullKey("expireTimeMap"), expireTimeMap);
    }

    public void addApiInMap(final String apiUrl) {
        clearMap();
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within one millisecond each keep an entry of their own.
        while (timeApiMap.containsKey(currentTimeMillis)) currentTimeMillis++;
        timeApiMap.put(currentTimeMillis, apiUrl);
        // The product is computed in int, so expireTimeSeconds must stay at or below 2147483.
        // Example: at a time T and 60 s, the entry expires at T + 60000.
        expireTimeMap.put(currentTimeMillis, currentTimeMillis + (expireTimeSeconds * 1000));
        saveData();
    }

    /**
     * This only checks the limit and records nothing. Example: with count 5 and 60 s, a sixth
     * addApiInMap within a minute makes this false until the oldest entry expires.
     */
    public boolean isApiValid() {
        clearMap();
        return timeApiMap.size() < expireApiCount;
    }

    public ExpireMap setExpireApiCount(final int expireApiCount) {
        this.expireApiCount = expireApiCount;
        return this;
    }

    public ExpireMap setExpireTimeSeconds(final int expireTimeSeconds) {
        this.expireTimeSeconds = expireTimeSeconds;
        return this;
    }
}
