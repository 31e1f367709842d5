/*
 * Tests AdOffer without the network: sorting and toString of offers filled from rows, and how
 * openAd routes by mktId. Robolectric's ShadowApplication records started activities and
 * ShadowToast counts toasts. The test can therefore check what each openAd call launched, showed
 * and returned.
 */
package com.tnkfactory.ad.rwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdOfferTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static AdOffer offer(String json) throws JSONException {
        AdOffer offer = new AdOffer();
        offer.applyValueObject(AdCampaignItemTest.rows(json));
        return offer;
    }

    private static AdOffer target(String mktId, String mktAppId, String apkKey) {
        AdOffer offer = new AdOffer();
        offer.mktId = mktId;
        offer.mktAppId = mktAppId;
        offer.apkKey = apkKey;
        return offer;
    }

    @Test
    public void sortsByRankAndNamesItems() throws Exception {
        List<AdOffer> offers = new ArrayList<>(Arrays.asList(
                offer("[{'app_id':1,'rank':3}]"), offer("[{'app_id':2,'rank':9}]"), offer("[{'app_id':3,'rank':5}]")));
        // Uses AdOffer's natural order, which the test expects to put the higher rank first: 9, 5,
        // 3.
        Collections.sort(offers);
        assertEquals(2, offers.get(0).appId);
        assertEquals(3, offers.get(1).appId);
        assertEquals(1, offers.get(2).appId);

        String text = offer("[{'app_id':1,'ad_type':1,'app_nm':'T','cmpn_id':11,'actn_id':0,'pnt_amt':100,'pnt_unit':'P','actn_desc':'install'},"
                + "{'app_id':1,'ad_type':1,'cmpn_id':12,'actn_id':1}]").toString();
        // The expected text opens with a brace, then "(1)", app_id and title; item strings follow
        // back to back in row order.
        assertTrue(text, text.startsWith("{(1) app_id=1,title=T,"));
        assertTrue(text, text.contains("(11:action=0,100P,install)(12:action=1,"));
    }

    @Test
    public void opensAdByMarket() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int[] completed = {0};
        // A one-element array lets the lambda count calls; the count must reach 3 only through the
        // three successful opens.
        AdLayout.OnCompleteListener listener = () -> completed[0]++;
        FrameLayout container = new FrameLayout(context);

        // For mktId W, the opened URL is expected to be mktAppId plus adkey=apkKey, joined with &
        // because the URL already has a query. The custom-scheme case below has no query and is
        // joined with ? instead.
        String web = "https://example.com/e?a=1&adkey=K";
        assertEquals(web, target("W", "https://example.com/e?a=1", "K").openAd(context, container, listener));
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(web), intent.getData());

        assertEquals("game://open?adkey=K", target("W", "game://open", "K").openAd(context, container, listener));
        assertEquals(Uri.parse("game://open?adkey=K"), app.getNextStartedActivity().getData());

        // G opens the market details URI for the package, and a null container is accepted.
        assertEquals("com.example.game", target("G", "com.example.game", null).openAd(context, null, listener));
        assertEquals(Uri.parse("market://details?id=com.example.game"), app.getNextStartedActivity().getData());
        assertEquals(3, completed[0]);

        // An unknown mktId and a W offer with no URL both return null. Each shows openFailMessage
        // once, starts nothing and leaves the listener count at 3.
        assertNull(target("X", "com.example.game", null).openAd(context, null, listener));
        assertNull(target("W", null, "K").openAd(context, container, listener));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(AdMessages.getInstance().openFailMessage, ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
        assertEquals(3, completed[0]);
    }
}
