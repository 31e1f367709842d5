package com.tnkfactory.ad.rwd;

/**
 * Settings loaded from the ad server.
 */
public class AdSettings {
    /** True when the server pays CPI rewards at once (cpi_instant_rwd "Y"). */
    public boolean cpiInstantReward = false;
}
