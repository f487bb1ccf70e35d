package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.YJSDKParams;

/**
 * A channel's part of the host app's Application.
 */
public interface IApplicationListener {

    void onProxyCreate(YJSDKParams params);

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);
}
