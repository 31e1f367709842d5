/*
 * Caches one material reply per app id in a HashMap guarded by the instance lock. loadMaterial
 * fetches outside the lock and stores only successful replies. getMaterial serves an entry only
 * while the caller's update date matches, so a changed updt_dt calls for a fresh load.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each app's material reply (img_url, updt_dt) in memory.
 */
public class MaterialCache {
    protected static final MaterialCache instance = new MaterialCache();

    protected final Map<Long, ValueObject> materials = new HashMap<>();

    public static MaterialCache getInstance() {
        return instance;
    }

    /**
     * Returns the kept material when its updt_dt equals updateDate, else null.
     */
    public synchronized ValueObject getMaterial(Context context, long appId, long updateDate) {
        ValueObject vo = materials.get(appId);
        if (vo != null && vo.getLong("updt_dt") == updateDate) {
            return vo;
        }
        return null;
    }

    /**
     * Asks the server for the app's material and keeps it when ret_cd is 0.
     */
    public void loadMaterial(Context context, long appId) throws IOException, JSONException {
        ValueObject vo = AdService.getInstance(context).getRequester().requestMaterial(context, appId);
        // A reply without ret_cd reads as -1 and is not stored. A failed load leaves any earlier
        // entry in place.
        if (vo.getInt("ret_cd", -1) == 0) {
            synchronized (this) {
                materials.put(appId, vo);
            }
        }
    }
}
