/*
 * Holds the colours and text formats for a tag in two states chosen by an int: 0 selects the
 * normal fields and 1 the check fields. Any other value gives a transparent background and black
 * text. The two tag formats start from AdMessages when the layout is created, and the point
 * placeholders default to "{point}" and "{unit}". The Parcel constructor overwrites every field in
 * the order writeToParcel writes them.
 */
package com.tnkfactory.ad.rwd;

import android.graphics.Color;
import android.os.Parcel;

public class TnkAdTagLayout {
    public int bgTagNoraml = Color.TRANSPARENT;
    public int bgTagCheck = Color.TRANSPARENT;

    public int tcTagNormal = Color.parseColor("#000000");
    public int tcTagCheck = Color.parseColor("#BDBDBD");

    /**
     * These are read from AdMessages each time a layout is created, so later changes to AdMessages
     * do not reach existing layouts.
     */
    public String tagNormalFormat = AdMessages.getInstance().tagNormalFormat;
    public String tagCheckFormat = AdMessages.getInstance().tagCheckFormat;

    public String pointFormat = "{point}";
    public String pointUnitFormat = "{unit}";


    public TnkAdTagLayout() {
    }

    public TnkAdTagLayout(Parcel source) {
        bgTagNoraml = source.readInt();
        bgTagCheck = source.readInt();
        tcTagNormal = source.readInt();
        tcTagCheck = source.readInt();
        tagNormalFormat = source.readString();
        tagCheckFormat = source.readString();
        pointFormat = source.readString();
        pointUnitFormat = source.readString();
    }

    public int getBgColor(int enable) {
        switch (enable) {
            case 0:
                return bgTagNoraml;

            case 1	:
                return bgTagCheck;
        }

        return Color.TRANSPARENT;
    }

    public int getTextColor(int enable) {
        switch (enable) {
            case 0:
                return tcTagNormal;

            case 1  :
                return tcTagCheck;

        }

        return Color.BLACK;
    }

    /**
     * Writes four ints and then four strings. The Parcel constructor reads them back in the same
     * order, so the two methods must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bgTagNoraml);
        dest.writeInt(bgTagCheck);
        dest.writeInt(tcTagNormal);
        dest.writeInt(tcTagCheck);
        dest.writeString(tagNormalFormat);
        dest.writeString(tagCheckFormat);
        dest.writeString(pointFormat);
        dest.writeString(pointUnitFormat);
    }
}
