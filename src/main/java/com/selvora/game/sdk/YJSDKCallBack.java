package com.selvora.game.sdk;

/**
 * What the SDK tells the game.
 */
public interface YJSDKCallBack {

    /**
     * An empty token (null user id) means the login failed.
     */
    void onLoginResult(YJToken token);

    void onLogout();

    /**
     * {@link com.selvora.game.sdk.base.ActionCode#PAY_SUCCESS} when paid.
     */
    void onPayResult(int code);
}
