/*
 * Each typed method passes its arguments to request as alternating name and value objects. request
 * turns them into a URL-encoded form body, POSTs it over HttpURLConnection and wraps the parsed
 * reply in a ValueObject. The settings field is a plain holder that AdService fills after
 * construction.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls of the ad server. Each posts its arguments as a form to serverUrl + "/" + its name and
 * reads the reply, a JSON array of rows. A refused connection or an HTTP error status throws.
 */
public class AdRequester {
    /** Settings loaded from the server. */
    public AdSettings settings = new AdSettings();

    /**
     * Fixed at construction; each call's name is appended to it as a path segment.
     */
    protected String serverUrl;

    public AdRequester(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ValueObject requestAdDetail(Context context, long appId, int mode, int actionId) throws IOException, JSONException {
        return request("ad_detail", "app_id", appId, "mode", mode, "actn_id", actionId);
    }

    public ValueObject requestAdReload(Context context, long appId, int mode) throws IOException, JSONException {
        return request("ad_reload", "app_id", appId, "mode", mode);
    }

    public ValueObject requestMarketInfo(Context context, long appId, int u, int a, String p, int actionId) throws IOException, JSONException {
        // p is a String, so a null p is left out of the form entirely.
        return request("market_info", "app_id", appId, "u", u, "a", a, "p", p, "actn_id", actionId);
    }

    public ValueObject requestMarketInfoSimple(Context context, long appId, int u, int l, String p) throws IOException, JSONException {
        return request("market_info_simple", "app_id", appId, "u", u, "l", l, "p", p);
    }

    public ValueObject sendImpression(Context context, long appId, int actionId, int u, int mode, String adspaceKey) throws IOException, JSONException {
        // A null adspaceKey drops only that pair; the int and long arguments are boxed and are
        // never null.
        return request("impression", "app_id", appId, "actn_id", actionId, "u", u, "mode", mode, "adspace_key", adspaceKey);
    }

    public ValueObject sendVideoImpression(Context context, long appId, int actionId, int u, int mode, String adspaceKey,
                                           String videoYn, int infoId) throws IOException, JSONException {
        return request("video_impression", "app_id", appId, "actn_id", actionId, "u", u, "mode", mode,
                "adspace_key", adspaceKey, "video_yn", videoYn, "info_id", infoId);
    }

    public ValueObject requestAttend(Context context, long appId, long campaignId, int actionId, long pkgc, long attId) throws IOException, JSONException {
        return request("attend", "app_id", appId, "cmpn_id", campaignId, "actn_id", actionId, "pkgc", pkgc, "att_id", attId);
    }

    public ValueObject requestAttendCheck(Context context, long appId, long campaignId) throws IOException, JSONException {
        return request("attend_check", "app_id", appId, "cmpn_id", campaignId);
    }

    public ValueObject requestVideoPay(Context context, long appId) throws IOException, JSONException {
        return request("video_pay", "app_id", appId);
    }

    public ValueObject requestMaterial(Context context, long appId) throws IOException, JSONException {
        return request("material", "app_id", appId);
    }

    /**
     * Sends no pairs, so the POST body is empty.
     */
    public ValueObject requestSettings(Context context) throws IOException, JSONException {
        return request("settings");
    }

    /**
     * Posts name and value pairs as a form. Null values are left out.
     */
    private ValueObject request(String name, Object... params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        // Steps by two, with params[i] as the name and params[i + 1] as its value. An odd count
        // would throw ArrayIndexOutOfBoundsException, so every caller passes complete pairs.
        for (int i = 0; i < params.length; i += 2) {
            // Skipping here keeps a missing string out of the body; without it, String.valueOf
            // would send the literal text "null".
            if (params[i + 1] == null) {
                continue;
            }
            // The separator goes only between kept pairs, e.g. ("app_id", 7, "mode", 0) gives
            // app_id=7&mode=0.
            if (body.length() > 0) {
                body.append('&');
            }
            // Only values are encoded, because the names are fixed literals. URLEncoder turns a
            // space into + and non-ASCII characters into UTF-8 percent escapes.
            body.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }

        // Exactly one slash is added, so a serverUrl that ends in '/' would produce '//' before
        // the name.
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/" + name).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before getResponseCode waits for the reply.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }

            int status = conn.getResponseCode();
            // Any status but 200 throws, including other 2xx codes. Callers therefore get
            // IOException for both network failures and HTTP failures.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(name + ": HTTP " + status);
            }

            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // For a non-empty buffer, read blocks until it has at least one byte or reaches
                // the end of the stream, so the loop stops only at -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            // The whole body must be a JSON array; an object or an empty body throws
            // JSONException.
            return new ValueObject(new JSONArray(reply.toString("UTF-8")));
        }
        finally {
            conn.disconnect();
        }
    }
}
