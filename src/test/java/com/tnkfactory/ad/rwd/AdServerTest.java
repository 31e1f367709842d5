/*
 * Drives AdOffer over HTTP against an AdServer loaded from stubs/offers.tsv. The server starts
 * once for the whole class. AdService.serverUrl is pointed at it before any test runs, because
 * AdService builds its single requester from the URL set at first use and fetches settings then.
 * Server-side state, such as attendance and impression counts, lives in that one server for every
 * test in the class.
 */
package com.tnkfactory.ad.rwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

/**
 * The server calls against one stand-in ad server, whose settings say cpi_instant_rwd Y.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServerTest {
    private static final String OFFERS = "stubs/offers.tsv";
    private static AdServer server;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed and the real port is read back through getPort, so the URL can only be
        // set after start.
        server = AdServer.start(0, OFFERS, true);
        AdService.serverUrl = "http://localhost:" + server.getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AdOffer offer(long appId) {
        AdOffer offer = new AdOffer();
        offer.appId = appId;
        return offer;
    }

    @Test
    public void loadsOfferDetails() throws Exception {
        AdOffer offer = offer(1001);
        // loadAd is expected to return 0 and fill the title, package, rank and items. It also
        // leaves the app's material in MaterialCache, which matches only the offer's updateDate.
        assertEquals(0, offer.loadAd(context, 0));
        assertEquals("퍼즐 팡팡", offer.title);
        assertEquals("com.example.puzzle", offer.appPkg);
        assertEquals(30, offer.rank);
        assertEquals(2, offer.campaignItems.size());
        assertEquals(1002, offer.campaignItems.get(1).campaignId);
        assertEquals(300, offer.campaignItems.get(1).pointAmount);
        MaterialCache cache = MaterialCache.getInstance();
        assertEquals("https://example.com/img/1001.png", cache.getMaterial(context, 1001, offer.updateDate).getString("img_url"));
        assertNull(cache.getMaterial(context, 1001, offer.updateDate + 1));

        AdOffer unknown = offer(9);
        unknown.title = "kept";
        // An unknown app id returns 1 with a message and leaves fields set earlier untouched.
        assertEquals(1, unknown.loadAd(context, 0));
        assertEquals("kept", unknown.title);
        assertNotNull(unknown.retMessage);

        int port = server.getPort();
        // With the server stopped the request fails and loadAd returns 99. The restart reuses the
        // same port because the shared requester keeps the URL it was built with.
        server.stop();
        try {
            assertEquals(99, offer(1001).loadAd(context, 0));
        }
        finally {
            server = AdServer.start(port, OFFERS, true);
        }
    }

    @Test
    public void reloadsOffer() {
        AdOffer offer = offer(2001);
        assertEquals(0, offer.reloadAd(context, 1));
        assertEquals("봄맞이 이벤트", offer.title);
        assertEquals(2, offer.campaignItems.get(0).actionId);
    }

    @Test
    public void loadsMarketInfo() {
        AdOffer offer = offer(1001);
        assertEquals(0, offer.loadMarketInfo(context, 1, 2, "p"));
        assertEquals("com.example.puzzle", offer.mktAppId);
        assertEquals("G", offer.mktId);
        assertEquals("N", offer.webviewYn);
        // The key is saved so the simple call can be shown to issue a different one.
        String key = offer.apkKey;
        assertNotNull(key);

        assertEquals(0, offer.loadMarketInfoSimple(context, 1, 2, "p"));
        assertNotEquals(key, offer.apkKey);
        assertEquals(1, offer(9).loadMarketInfoSimple(context, 1, 2, "p"));
    }

    @Test
    public void countsImpressions() {
        AdOffer cpi = offer(1001);
        AdOffer video = offer(3001);
        assertEquals(0, cpi.loadAd(context, 0));
        assertEquals(0, video.loadAd(context, 0));
        // The server is expected to count exactly one impression for each of the two apps.
        cpi.sendImpression(context, 1, 0, "main");
        video.sendImpression(context, 1, 0, "main");
        assertEquals(1, server.getImpressions("1001"));
        assertEquals(1, server.getImpressions("3001"));
    }

    @Test
    public void attendsOncePerDay() {
        AdOffer offer = offer(4001);
        assertEquals(0, offer.loadAd(context, 0));
        // Attendance state is kept by the server. check returns 0 before attending, and the first
        // attend returns 0 with leftHour 24. A repeat attend or check returns 2 while leftHour
        // stays 24.
        assertEquals(0, offer.checkAttend(context));
        assertEquals(0, offer.attend(context));
        assertEquals("24", offer.leftHour);
        assertTrue(offer.attendDate > 0);
        assertEquals(2, offer.attend(context));
        assertEquals("24", offer.leftHour);
        assertEquals(2, offer.checkAttend(context));
    }

    @Test
    public void paysVideoViewOnce() {
        // Opens the same private prefs file that ActionStore writes to.
        SharedPreferences prefs = context.getSharedPreferences("tnk_ad_actions", Context.MODE_PRIVATE);
        AdOffer offer = offer(3001);
        assertEquals(0, offer.requestPayForVideoView(context));
        assertEquals(3, prefs.getInt("__tnk_install_3001", -1));
        // commit clears the file synchronously. With no local record left, the second request
        // still returns 4, so the repeat is not detected from the stored key, and the record is
        // written again.
        prefs.edit().clear().commit();
        assertEquals(4, offer.requestPayForVideoView(context));
        assertEquals(3, prefs.getInt("__tnk_install_3001", -1));
    }

    @Test
    public void describesCpiRewardBySettings() throws Exception {
        // Under the server's settings the CPI text is cpiToastMessage. Turning cpiInstantReward
        // off on the shared AdSettings switches it to cpiGuideMessage, and the finally block
        // restores true for later tests.
        AdCampaignItem item = AdCampaignItemTest.item(1, "{'actn_id':0,'pnt_unit':'P'}");
        assertEquals("설치 후 실행하면 P이(가) 바로 지급됩니다.", item.getDescription(context));

        AdSettings settings = AdService.getInstance(context).getRequester().settings;
        settings.cpiInstantReward = false;
        try {
            assertEquals("설치 후 실행하면 P이(가) 지급됩니다. 지급까지 시간이 걸릴 수 있습니다.", item.getDescription(context));
        }
        finally {
            settings.cpiInstantReward = true;
        }
    }
}
