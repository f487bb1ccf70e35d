package com.selvora.example;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.YJSDKCallBack;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.BaseSDK;

/**
 * The example game's activity: the host's part only. It initialises the SDK through its public
 * entry, asks it to log in and passes on its lifecycle; the callback prints what the SDK tells it.
 */
public class GameActivity extends Activity implements YJSDKCallBack {

    public BaseSDK sdk;
    public YJToken token;
    public Integer payResult;
    public boolean loggedOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = BaseSDK.getSDK(this);
        sdk.init(this, this);
        sdk.onCreate(this);
        sdk.login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    public void onLoginResult(YJToken token) {
        this.token = token;
        System.out.println("[game] login result: user id " + token.getUserID() + ", name " + token.getUsername());
    }

    @Override
    public void onLogout() {
        loggedOut = true;
        System.out.println("[game] logged out");
    }

    @Override
    public void onPayResult(int code) {
        payResult = code;
        System.out.println("[game] pay result " + code);
    }
}
