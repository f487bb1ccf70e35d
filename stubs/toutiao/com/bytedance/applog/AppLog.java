// Stand-in for the TouTiao (ByteDance) AppLog SDK, which no registry serves: records its input.
package com.bytedance.applog;

import android.content.Context;

/** Keeps the last init config, log switch and unique id. */
public class AppLog {
    public static InitConfig config;
    public static boolean enableLog;
    public static String uniqueId;

    public static void setEnableLog(boolean on) {
        System.out.println("[TouTiao] setEnableLog " + (enableLog = on));
    }

    public static void init(Context ctx, InitConfig c) {
        config = c;
        System.out.println("[TouTiao] init " + c.aid + " " + c.channel);
    }

    public static void setUserUniqueID(String id) {
        System.out.println("[TouTiao] setUserUniqueID " + (uniqueId = id));
    }
}
