/*
 * Immutable bundle of the six values a token request sends. It has no getters, so nothing in this
 * class reads them back.
 */
package com.selvora.game.sdk.net.model;

/**
 * What the token request sends.
 */
public class YJLoginParamsBean {

    private final String uname;
    private final String sessionid;
    private final String deviceId;
    private final String agentId;
    private final String siteId;
    /**
     * Kept as a String here, while the presenter's getChannelId returns an int, so the caller
     * converts it.
     */
    private final String channelId;

    public YJLoginParamsBean(String uname, String sessionid, String deviceId, String agentId,
                             String siteId, String channelId) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.deviceId = deviceId;
        this.agentId = agentId;
        this.siteId = siteId;
        this.channelId = channelId;
    }
}
