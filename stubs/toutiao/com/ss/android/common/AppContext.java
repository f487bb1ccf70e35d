// Stand-in for the TouTiao (ByteDance) AppLog SDK, which no registry serves: records its input.
package com.ss.android.common;

/** App facts the old AppLog asks for. */
public interface AppContext {
    String getAppName();

    String getChannel();

    int getAid();
}
