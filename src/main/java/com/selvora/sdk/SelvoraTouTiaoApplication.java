/*
 * Provides application-level hooks for the SDK's proxy application. Attaching a base context and
 * configuration changes only log. Proxy creation logs and then uses reflection to mark the current
 * ActivityThread's hidden-API warning as already shown.
 */
package com.selvora.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.base.IApplicationListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 第三方的Application完成初始化，需实现{@link IApplicationListener}接口
 */

public class SelvoraTouTiaoApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(YJSDKParams yjsdkParams) {
        Log.e("SelvoraToutiao", "YJ--onProxyCreate: ");
        closeAndroidPDialog();
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.i("SelvoraToutiao", "YJ--onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        Log.i("SelvoraToutiao", "YJ--onProxyConfigurationChanged");
    }

    /**
     * Runs two independent try blocks, so a missing class, member or access failure in the first
     * does not stop the second. Every exception is printed and swallowed, so proxy creation goes
     * on whatever happens here.
     */
    private void closeAndroidPDialog(){

        try {
            // Only looks up the private String constructor of PackageParser$Package and makes it
            // accessible; nothing is constructed or kept.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting the flag on that instance makes the thread treat the hidden-API warning as
            // already shown for the rest of the process.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
