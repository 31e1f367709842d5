package com.tnkfactory.ad.rwd;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TnkLayoutTest {

    @Test
    public void campaignLayoutColoursByLinkingType() {
        TnkAdCampaignLayout layout = new TnkAdCampaignLayout();
        layout.bgCampnCPI = 1;
        layout.bgCampnCPS = 2;
        assertEquals(1, layout.getBgColor(0));
        assertEquals(2, layout.getBgColor(1));
        assertEquals(0, layout.getBgColor(2));
        assertEquals(Color.parseColor("#28A5FF"), layout.getTextColor(0));
        assertEquals(Color.parseColor("#CC003F"), layout.getTextColor(1));
        assertEquals(Color.BLACK, layout.getTextColor(2));

        Parcel parcel = Parcel.obtain();
        layout.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TnkAdCampaignLayout back = new TnkAdCampaignLayout(parcel);
        parcel.recycle();
        assertEquals(1, back.getBgColor(0));
        assertEquals(2, back.getBgColor(1));
        assertEquals(Color.parseColor("#28A5FF"), back.getTextColor(0));
        assertEquals(Color.parseColor("#CC003F"), back.getTextColor(1));
    }

    @Test
    public void tagLayoutColoursByStateWithMessageFormats() {
        TnkAdTagLayout layout = new TnkAdTagLayout();
        assertEquals("{point}{unit}", layout.tagNormalFormat);
        assertEquals("참여완료", layout.tagCheckFormat);
        layout.bgTagNoraml = 1;
        layout.bgTagCheck = 2;
        layout.pointFormat = "{point}P";
        assertEquals(1, layout.getBgColor(0));
        assertEquals(2, layout.getBgColor(1));
        assertEquals(0, layout.getBgColor(2));
        assertEquals(Color.BLACK, layout.getTextColor(0));
        assertEquals(Color.parseColor("#BDBDBD"), layout.getTextColor(1));
        assertEquals(Color.BLACK, layout.getTextColor(2));

        Parcel parcel = Parcel.obtain();
        layout.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TnkAdTagLayout back = new TnkAdTagLayout(parcel);
        parcel.recycle();
        assertEquals(1, back.getBgColor(0));
        assertEquals(2, back.getBgColor(1));
        assertEquals(Color.BLACK, back.getTextColor(0));
        assertEquals(Color.parseColor("#BDBDBD"), back.getTextColor(1));
        assertEquals("{point}{unit}", back.tagNormalFormat);
        assertEquals("참여완료", back.tagCheckFormat);
        assertEquals("{point}P", back.pointFormat);
        assertEquals("{unit}", back.pointUnitFormat);
    }
}
