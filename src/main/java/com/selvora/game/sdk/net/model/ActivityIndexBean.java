package com.selvora.game.sdk.net.model;

/**
 * The reward activity: index is the wallet address, shown when isAllow is 1.
 */
public class ActivityIndexBean extends BaseResultBean<ActivityIndexBean.Data> {

    public static class Data {
        public int isAllow;
        public String index;
        public String msg;
    }
}
