// Stand-in for the TouTiao (ByteDance) AppLog SDK, which no registry serves: records its input.
package com.bytedance.applog;

/** Init settings, kept in fields for tests. */
public class InitConfig {
    public final String aid;
    public final String channel;
    public int uriConfig;
    public boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int v) {
        uriConfig = v;
    }

    public void setEnablePlay(boolean v) {
        enablePlay = v;
    }
}
