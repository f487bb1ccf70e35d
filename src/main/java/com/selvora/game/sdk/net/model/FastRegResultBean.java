package com.selvora.game.sdk.net.model;

/**
 * A guest account made by the server.
 */
public class FastRegResultBean extends BaseResultBean<Object> {

    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
