/*
 * Lazily creates one AdService per process. Its constructor builds the AdRequester from whatever
 * serverUrl holds at that moment and fetches the settings at once on the calling thread. Changing
 * serverUrl later does not affect the requester that already exists.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Process-wide access to the ad server. The requester is made on first use, for serverUrl, and
 * loads the server's settings once.
 */
public class AdService {
    /** Base URL of the ad server. Set it before the first use. */
    public static String serverUrl = "http://localhost:8900";

    protected static AdService instance = null;

    protected AdRequester requester;

    protected AdService(Context context) {
        requester = new AdRequester(serverUrl);
        try {
            ValueObject vo = requester.requestSettings(context);
            requester.settings.cpiInstantReward = "Y".equals(vo.getString("cpi_instant_rwd"));
        }
        catch (Exception ex) {
            Logger.e(ex.toString());
        }
    }

    /**
     * synchronized, so concurrent first calls build and fetch only once.
     */
    public static synchronized AdService getInstance(Context context) {
        if (instance == null) {
            instance = new AdService(context);
        }
        return instance;
    }

    public AdRequester getRequester() {
        return requester;
    }
}
