// Stand-in for the TouTiao (ByteDance) AppLog SDK, which no registry serves: records its input.
package com.ss.android.common.applog;

import android.content.Context;
import com.ss.android.common.AppContext;

/** Old AppLog entry; keeps the last AppContext. */
public class AppLog {
    public static AppContext appContext;

    public static void init(Context ctx, boolean debug, AppContext app) {
        appContext = app;
        System.out.println("[TouTiao] old init " + app.getAppName() + " " + app.getChannel() + " " + app.getAid());
    }
}
