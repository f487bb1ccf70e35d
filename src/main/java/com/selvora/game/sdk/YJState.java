package com.selvora.game.sdk;

import android.app.Activity;

/**
 * What the SDK knows process-wide: its settings, the game's main activity and the logged-in name.
 */
public class YJState {

    private static final YJState instance = new YJState();

    private YJSDKParams params = new YJSDKParams(null);
    private Activity mainActivity;
    private String uname;

    public static YJState get() {
        return instance;
    }

    public YJSDKParams getParams() {
        return params;
    }

    public void setParams(YJSDKParams params) {
        this.params = params;
    }

    /**
     * The server address, the YJ_DOMAIN setting.
     */
    public String getDomain() {
        return params.getString("YJ_DOMAIN");
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
