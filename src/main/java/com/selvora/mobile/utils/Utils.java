/*
 * Static helpers: JSON conversion through one shared Gson instance, bounds-checked list access,
 * and conversion between a query string and an ordered map of parameters.
 */
package com.selvora.mobile.utils;

import android.net.Uri;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Null when the list is null or too short.
     */
    public static <T> T getElementByList(List<T> list, int i) {
        // A negative index also returns null.
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    /**
     * Decoded parameters of a query string, in their order.
     */
    public static Map<String, Object> getParamsMapByUrl(String query) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                // Splits at the first '=' only, so "k=a=b" gives the value "a=b". A pair without
                // '=' gets an empty value, e.g. "a=1&b&c=x%20y" gives a=1, an empty b, and c="x
                // y". A repeated key keeps its first position but takes the last value.
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(Uri.decode(key), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /**
     * The encoded query string of the parameters; null values are left out.
     */
    public static String getUrlParamsByMap(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            // Values are turned into text with String.valueOf before encoding, e.g. {a=1, b=null,
            // c="x y"} gives "a=1&c=x%20y".
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }
}
