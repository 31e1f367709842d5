/*
 * Walks every app listed in stubs/offers.tsv through the public AdOffer calls in the order an app
 * makes them. It prints each return code and the fields the call filled. It asserts nothing; the
 * output is for reading.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The library run as an app would, against the stand-in ad server at AdService's default URL.
 * Start the server first: java stubs/adserver/AdServer.java 8900 stubs/offers.tsv
 * Then: mvn -B test -Dtest=OfferExample
 */
@RunWith(RobolectricTestRunner.class)
public class OfferExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The path is relative, so it resolves against the working directory; run it from the
        // project root.
        List<String> lines = Files.readAllLines(Paths.get("stubs/offers.tsv"), StandardCharsets.UTF_8);
        Set<Long> appIds = new LinkedHashSet<>();
        // The first line is skipped as a header. The first tab-separated column is the app id, and
        // the LinkedHashSet drops repeated ids while keeping file order.
        for (String line : lines.subList(1, lines.size())) {
            appIds.add(Long.parseLong(line.split("\t")[0]));
        }

        for (long appId : appIds) {
            AdOffer offer = new AdOffer();
            offer.appId = appId;
            System.out.println("== app " + appId);
            System.out.println("loadAd: " + offer.loadAd(context, 0) + " " + offer);
            for (AdCampaignItem item : offer.campaignItems) {
                System.out.println("  campaign " + item.campaignId + ": " + item.getDescription(context));
            }
            // Java evaluates string concatenation left to right, so loadMarketInfo fills the
            // market fields before openAd uses them, here with no container and no listener.
            System.out.println("loadMarketInfo: " + offer.loadMarketInfo(context, 0, 0, null)
                    + ", openAd opened " + offer.openAd(context, null, null));
            offer.sendImpression(context, 0, 0, "example");
            System.out.println("sendImpression: sent");
            // Each leftHour is read right after the attend call before it, so the line shows the
            // state after the first attend and after the second.
            System.out.println("attend: " + offer.attend(context) + " (left_hour " + offer.leftHour + ")"
                    + ", again: " + offer.attend(context) + " (left_hour " + offer.leftHour + ")"
                    + ", checkAttend: " + offer.checkAttend(context));
            System.out.println("requestPayForVideoView: " + offer.requestPayForVideoView(context)
                    + ", again: " + offer.requestPayForVideoView(context));
        }
    }
}
