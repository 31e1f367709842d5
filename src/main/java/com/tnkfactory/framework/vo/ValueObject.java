/*
 * Reads fields through the lenient opt getters of org.json, so a value of the wrong type also
 * gives the default instead of throwing.
 */
package com.tnkfactory.framework.vo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server reply as a table of rows, made from a JSON array of row objects. The getters read the
 * first row; an absent key, or no row, gives the default.
 */
public class ValueObject {
    protected JSONArray rows;

    public ValueObject(JSONArray rows) {
        this.rows = rows;
    }

    /** Number of rows. */
    public int size() {
        return rows.length();
    }

    /** Row i as a one-row ValueObject. */
    public ValueObject getRowAsVo(int i) {
        // An index out of range, or a row that is not an object, yields a ValueObject whose
        // getters all return their defaults.
        return new ValueObject(new JSONArray().put(rows.optJSONObject(i)));
    }

    protected JSONObject firstRow() {
        JSONObject row = rows.optJSONObject(0);
        // An empty object replaces a missing first row, so every getter falls through to its
        // default, e.g. an empty reply gives getInt("ret_cd", -1) == -1.
        return row != null ? row : new JSONObject();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return firstRow().optString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        // optInt also parses numeric strings, so "7" and 7 both read as 7.
        return firstRow().optInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return firstRow().optLong(key, defaultValue);
    }
}
