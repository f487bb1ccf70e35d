package com.selvora.game.sdk;

/**
 * The login token given to the game. An empty token (no user) tells of a failed login.
 */
public class YJToken {

    private String userID;
    private String username;
    private String token;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
