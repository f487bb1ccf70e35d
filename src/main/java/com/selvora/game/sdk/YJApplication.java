/*
 * Passes the Application's attach, create and configuration steps on to an optional listener class
 * named in the manifest settings, which is built by reflection.
 */
package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;

/**
 * The host app's Application: builds the listener that the YJ_APPLICATION_LISTENER setting names
 * and hands it the Application's steps.
 */
public class YJApplication extends Application {

    private IApplicationListener listener;
    private YJSDKParams params;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The settings are read here, before onCreate, because the listener's class name comes
        // from them and onCreate later hands this same object on.
        params = YJSDKParams.load(base);
        String name = params.getString("YJ_APPLICATION_LISTENER");
        if (name != null) {
            try {
                // The class needs a callable no-argument constructor; if building it fails, a
                // warning is logged and listener stays null, so the later steps skip it.
                listener = (IApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance();
                listener.onProxyAttachBaseContext(base);
            } catch (ReflectiveOperationException e) {
                Log.w("application listener " + name + " not built: " + e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) listener.onProxyCreate(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) listener.onProxyConfigurationChanged(newConfig);
    }
}
