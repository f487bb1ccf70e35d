/*
 * Sends blocking HTTP requests over HttpURLConnection and returns the body as UTF-8 text. It
 * returns null on a non-200 status or any IOException, logging a warning in both cases. httpGet
 * puts the map in the query string and httpPost sends it as a urlencoded form. Both go through
 * request, where a null form means no body. Calls block, so they belong off the main thread.
 */
package com.selvora.game.sdk.utils;

import com.selvora.common.Log;
import com.selvora.mobile.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls with form parameters; each answers the body, or null when the call fails.
 */
public class YJHttpUtils {

    public static String httpGet(String url, Map<String, Object> params) {
        return request(url + "?" + Utils.getUrlParamsByMap(params), null);
    }

    public static String httpPost(String url, Map<String, Object> params) {
        return request(url, Utils.getUrlParamsByMap(params));
    }

    private static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 s; a timeout raises an IOException, which ends in a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (form != null) {
                // Enabling output makes HttpURLConnection send POST instead of its default GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, including 201 or 204, is treated as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("http " + conn.getResponseCode() + " " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads 4 KB at a time until read returns -1, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.w("http failed " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns, so each connection is
            // released.
            if (conn != null) conn.disconnect();
        }
    }
}
