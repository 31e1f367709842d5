/*
 * Stores small per-device ad records in one private SharedPreferences file. It holds an action id
 * per ad key, with an optional text value beside it, and one attendance id per app. Both methods
 * open that file through prefs, so they share the same store and the same key space.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps ad actions and attendance ids in SharedPreferences of its own.
 */
public class ActionStore {
    protected static final String PREFS_NAME = "tnk_ad_actions";

    protected static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps actionId under prefix + adKey, and value beside it (removed when null).
     */
    public static void saveAction(Context context, String adKey, int actionId, String prefix, String value) {
        String key = prefix + adKey;
        SharedPreferences.Editor editor = prefs(context).edit().putInt(key, actionId);
        // A null value removes any value saved earlier under this key, so a stale value never
        // stays next to the new action id.
        if (value == null) {
            editor.remove(key + "_value");
        }
        else {
            editor.putString(key + "_value", value);
        }
        editor.apply();
    }

    /**
     * This device's attendance id for the app, made from the current time on first use.
     */
    public static long getAttendId(Context context, long appId) {
        SharedPreferences prefs = prefs(context);
        String key = "__tnk_attend_" + appId;
        long attendId = prefs.getLong(key, 0);
        // Zero means nothing is stored yet. The first call stores the current milliseconds, and
        // every later call returns that same number until the prefs are cleared.
        if (attendId == 0) {
            attendId = System.currentTimeMillis();
            prefs.edit().putLong(key, attendId).apply();
        }
        return attendId;
    }
}
