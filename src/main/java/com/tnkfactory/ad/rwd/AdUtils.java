/*
 * Opens ads by wrapping a URL, an intent URI or a market app id in an Intent and handing it to
 * start. start adds FLAG_ACTIVITY_NEW_TASK when asked and turns ActivityNotFoundException into a
 * null result. The market helpers differ only in the URI they build around mktAppId, and each
 * returns mktAppId rather than the URI. The remaining helpers test for empty strings, show a short
 * toast and read an installed package's version code.
 */
package com.tnkfactory.ad.rwd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.net.URISyntaxException;

/**
 * Helpers for opening ads. The open methods return what they opened, or null when nothing can
 * open it.
 */
public class AdUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Installed version code of the package, or 0 when it is not installed.
     */
    public static long getPackageCode(Context context, String pkg) {
        if (pkg == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return 0;
        }
    }

    public static String openWebLink(Context context, String url, boolean newTask) {
        return start(context, view(url), newTask, url);
    }

    /**
     * Opens a link as an intent URI, so intent: links work too.
     */
    public static String openAppLink(Context context, String link, boolean newTask) {
        try {
            // A non-intent URI, such as a custom scheme, parses to a plain ACTION_VIEW intent with
            // that URI as data. A malformed link returns null and starts nothing.
            return start(context, Intent.parseUri(link, Intent.URI_INTENT_SCHEME), newTask, link);
        }
        catch (URISyntaxException ex) {
            return null;
        }
    }

    public static String openMarketG(Context context, String mktAppId, boolean newTask) {
        return start(context, view("market://details?id=" + mktAppId), newTask, mktAppId);
    }

    public static String openMarketT(Context context, String mktAppId, boolean newTask) {
        return start(context, view("tstore://PRODUCT_VIEW/" + mktAppId + "/0"), newTask, mktAppId);
    }

    public static String openMarketK(Context context, String mktAppId, boolean newTask) {
        return start(context, view("ollehmarket://details?appId=" + mktAppId), newTask, mktAppId);
    }

    public static String openMarketO(Context context, String mktAppId, boolean newTask) {
        return start(context, view("onestore://common/product/" + mktAppId), newTask, mktAppId);
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Starts the intent and returns opened, or null when no activity takes it.
     */
    private static String start(Context context, Intent intent, boolean newTask, String opened) {
        // Android requires this flag when starting an activity from a context that is not an
        // Activity, such as the application.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return opened;
        }
        catch (ActivityNotFoundException ex) {
            return null;
        }
    }
}
