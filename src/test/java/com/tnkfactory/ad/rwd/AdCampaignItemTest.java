/*
 * Tests how AdCampaignItem maps server rows for each item type and which description each action
 * id yields. They also check that an item survives a Parcel round trip and that AdOffer's copy
 * constructor copies items. Rows are written as single-row JSON and run under Robolectric, so the
 * application Context supplies real string resources.
 */
package com.tnkfactory.ad.rwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCampaignItemTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Server rows from JSON, single quotes allowed. */
    static ValueObject rows(String json) throws JSONException {
        return new ValueObject(new JSONArray(json));
    }

    static AdCampaignItem item(int type, String row) throws JSONException {
        // Wraps one row object in brackets so the item reads it as the first row.
        return new AdCampaignItem(type, rows("[" + row + "]"));
    }

    @Test
    public void parsesServerRowByType() throws Exception {
        // Every type 1 value arrives as a string and still reads as a number, because
        // ValueObject's getters parse numeric strings.
        AdCampaignItem reward = item(1, "{'app_id':'7','cmpn_id':'8','actn_id':'1','pnt_unit':'P','pnt_amt':'50',"
                + "'actn_desc':'join','user_desc':'u','cpc_type':'4'}");
        assertEquals(7, reward.appId);
        assertEquals(8, reward.campaignId);
        assertEquals(1, reward.actionId);
        assertEquals("P", reward.pointUnit);
        assertEquals(50, reward.pointAmount);
        assertEquals("join", reward.actionDesc);
        assertEquals("u", reward.userDesc);

        // Type 2 reads other columns. The test expects campaignId from app_id and actionId from
        // cpc_type, with no point amount and no user_desc even though the row has both.
        AdCampaignItem click = item(2, "{'app_id':7,'cpc_type':4,'actn_id':1,'pnt_amt':50,'actn_desc':'d','user_desc':'u'}");
        assertEquals(7, click.campaignId);
        assertEquals(4, click.actionId);
        assertEquals(0, click.pointAmount);
        assertEquals("d", click.actionDesc);
        assertEquals(null, click.userDesc);
    }

    @Test
    public void describesRewardByAction() throws Exception {
        AdMessages msg = AdMessages.getInstance();
        // For type 1 the expected text follows actn_id. With 1, a user_desc is returned as is; 3
        // gives attendNoticeMessage, 2 gives actn_desc, and 1 without user_desc gives
        // cpeToastMessage with {unit} filled in.
        assertEquals("u", item(1, "{'actn_id':1,'pnt_unit':'P','user_desc':'u'}").getDescription(context));
        assertEquals(msg.attendNoticeMessage, item(1, "{'actn_id':3}").getDescription(context));
        assertEquals("visit", item(1, "{'actn_id':2,'actn_desc':'visit'}").getDescription(context));
        assertEquals("참여를 완료하면 P이(가) 지급됩니다.", item(1, "{'actn_id':1,'pnt_unit':'P'}").getDescription(context));
        // actn_id 103 is expected to give attendCountMessage with {attend} as 3, while 4 and 100
        // give empty text.
        assertEquals("3일째 출석", item(1, "{'actn_id':103}").getDescription(context));
        assertEquals("", item(1, "{'actn_id':4}").getDescription(context));
        assertEquals("", item(1, "{'actn_id':100}").getDescription(context));
        // Type 0 is expected to prefer user_desc over actn_desc; type 2 returns actn_desc.
        assertEquals("u", item(0, "{'actn_desc':'d','user_desc':'u'}").getDescription(context));
        assertEquals("d", item(2, "{'actn_desc':'d'}").getDescription(context));

        // The framework strings ok and cancel exist in every Context, so they serve as nonzero
        // overrides. The finally block resets both because TnkStyle's fields are static and would
        // leak into later tests.
        TnkStyle.resIdToastMessageCPE = android.R.string.ok;
        TnkStyle.resIdToastMessageCPI = android.R.string.cancel;
        try {
            assertEquals(context.getString(android.R.string.ok), item(1, "{'actn_id':1}").getDescription(context));
            assertEquals(context.getString(android.R.string.cancel), item(1, "{'actn_id':0}").getDescription(context));
        }
        finally {
            TnkStyle.resIdToastMessageCPE = 0;
            TnkStyle.resIdToastMessageCPI = 0;
        }
    }

    @Test
    public void survivesParcelAndOfferCopy() throws Exception {
        AdCampaignItem item = item(1, "{'app_id':7,'cmpn_id':8,'actn_id':1,'pnt_unit':'P','pnt_amt':50,'actn_desc':'a','user_desc':'u'}");
        // setDataPosition(0) rewinds the parcel so CREATOR reads from where writeToParcel began;
        // recycle hands the parcel back to its pool.
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdCampaignItem back = AdCampaignItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("(8:action=1,50P,a)", back.toString());
        assertEquals(7, back.appId);
        assertEquals("u", back.userDesc);

        AdOffer offer = new AdOffer();
        offer.applyValueObject(rows("[{'ret_cd':0,'app_id':7,'app_nm':'T','ad_type':1,'cmpn_id':8,'actn_id':1,'rank':5}]"));
        AdOffer copy = new AdOffer(offer);
        assertEquals(offer.toString(), copy.toString());
        assertEquals(5, copy.rank);
        // The copy holds new item objects, so the two offers share no AdCampaignItem.
        assertNotSame(offer.campaignItems.get(0), copy.campaignItems.get(0));

        // With a nonzero retCode the copy is expected to carry only the code and the message:
        // appId stays 0 and no items are copied.
        offer.retCode = 3;
        offer.retMessage = "fail";
        AdOffer failed = new AdOffer(offer);
        assertEquals(3, failed.retCode);
        assertEquals("fail", failed.retMessage);
        assertEquals(0, failed.appId);
        assertTrue(failed.campaignItems.isEmpty());
    }
}
