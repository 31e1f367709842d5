/*
 * Holds the background and text colours chosen by an integer linking type: the CPI-named fields
 * serve 0 and the CPS-named fields serve 1. Backgrounds default to transparent and text to two
 * fixed colours. Any other type gives a transparent background and black text. The Parcel
 * constructor reads the four ints in the order writeToParcel writes them.
 */
package com.tnkfactory.ad.rwd;

import android.graphics.Color;
import android.os.Parcel;

public  class TnkAdCampaignLayout {
    public int bgCampnCPI = Color.TRANSPARENT;
    public int bgCampnCPS = Color.TRANSPARENT;

    public int tcCampnCPI = Color.parseColor("#28A5FF");
    public int tcCampnCPS = Color.parseColor("#CC003F");

    public TnkAdCampaignLayout() {
    }

    public TnkAdCampaignLayout(Parcel source) {
        bgCampnCPI = source.readInt();
        bgCampnCPS = source.readInt();
        tcCampnCPI = source.readInt();
        tcCampnCPS = source.readInt();
    }

    public int getBgColor(int linkingType) {
        switch (linkingType) {
            case 0:
                return bgCampnCPI;

            case 1	:
                return bgCampnCPS;
        }

        return Color.TRANSPARENT;
    }

    public int getTextColor(int linkingType) {
        switch (linkingType) {
            case 0:
                return tcCampnCPI;

            case 1  :
                return tcCampnCPS;

        }

        return Color.BLACK;
    }

    /**
     * The order must match the Parcel constructor: bgCampnCPI, bgCampnCPS, tcCampnCPI and then
     * tcCampnCPS.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bgCampnCPI);
        dest.writeInt(bgCampnCPS);
        dest.writeInt(tcCampnCPI);
        dest.writeInt(tcCampnCPS);
    }
}
