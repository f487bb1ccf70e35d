package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings: the host app's manifest meta-data. A number-like value arrives as a number
 * and a true/false value as a boolean, so each getter converts what it finds.
 */
public class YJSDKParams {

    private final Bundle data;

    public YJSDKParams(Bundle data) {
        this.data = data != null ? data : new Bundle();
    }

    public static YJSDKParams load(Context context) {
        try {
            return new YJSDKParams(context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            return new YJSDKParams(null);
        }
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        Object value = data.get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
