/*
 * Checks start-up paths that depend on the app's settings, without logging in. It covers the
 * application class logging its lifecycle steps, BaseSDK.getSDK choosing the class named by
 * YJ_SDK_CLASS, YJSDKParams reading and converting settings, and YJPresenter's state before and
 * after user info and a token are set.
 */
package com.selvora.sdk;

import android.app.Application;
import android.content.res.Configuration;
import com.selvora.game.sdk.impl.YJPresenter;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.Utils;
import com.selvora.example.Player;
import com.selvora.game.sdk.*;
import com.selvora.game.sdk.base.BaseSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import static org.junit.Assert.*;

/** App start, settings, SDK entry, presenter. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * True when any line logged under the SelvoraToutiao tag starts with YJ-- followed by the step
     * name.
     */
    private static boolean logged(String step) {
        return ShadowLog.getLogsForTag("SelvoraToutiao").stream().anyMatch(l -> l.msg.startsWith("YJ--" + step));
    }

    @Test
    public void appRunsTheNamedListener() {
        assertTrue(app instanceof YJApplication && logged("onProxyAttachBaseContext") && logged("onProxyCreate"));
        // A configuration change after start must log its own step as well.
        app.onConfigurationChanged(new Configuration());
        assertTrue(logged("onProxyConfigurationChanged"));
    }

    @Test
    public void getSdkGivesTheNamedClass() {
        // Under the starting settings getSDK gives SelvoraTouTiaoSDK; once YJ_SDK_CLASS names
        // YJPromotionSDK, a new call gives that class.
        assertEquals(SelvoraTouTiaoSDK.class, BaseSDK.getSDK(app).getClass());
        Player.setting("YJ_SDK_CLASS", "com.selvora.sdk.YJPromotionSDK");
        assertEquals(YJPromotionSDK.class, BaseSDK.getSDK(app).getClass());
    }

    @Test
    public void paramsConvertAndDefault() {
        Player.setting("s", "7");
        Player.setting("t", "true");
        var m = YJSDKParams.load(app);
        assertEquals("8", m.getString("YJ_CHANNEL_ID"));
        // getInt turns "7" into 7. The sum stays 7 only if YJ_DOMAIN and the absent key "no" both
        // give 0: 7 + 0 + 0.
        assertEquals(7, m.getInt("s") + m.getInt("YJ_DOMAIN") + m.getInt("no"));
        // "true" reads as true; an absent key reads as false and as a null string.
        assertTrue(m.getBoolean("t") && !m.getBoolean("no"));
        assertNull(m.getString("no"));
    }

    @Test
    public void presenterRules() {
        var pr = new YJPresenter(app, null);
        // Two presenters on the same app report the same device id.
        assertEquals(pr.getDeviceId(), new YJPresenter(app, null).getDeviceId());
        assertTrue(pr.getExtra() == null && pr.hideWindow(true) && !pr.isLogged() && !pr.userRealNameVerified());
        // The keys and values are unquoted, and the test relies on Utils.fromJson accepting that.
        pr.setUserInfo(Utils.fromJson("{uname:u,extra:{hide_window:true,n:24,s:x}}", LoginResultBean.class));
        var e = pr.getExtra();
        // 24 + "x" is the string "24x", which matches getInt("n") joined to getString("s").
        assertEquals(24 + "x", e.getInt("n") + e.getString("s"));
        // With hide_window true in extra, hideWindow(false) answers true; user info alone still
        // leaves the user unverified.
        assertTrue(pr.hideWindow(false) && !pr.userRealNameVerified());
        // A year of birth makes the user count as verified, and a token makes isLogged true.
        pr.getUserInfo().setYearOfBirth("1990");
        pr.setToken(new YJToken());
        assertTrue(pr.userRealNameVerified() && pr.isLogged());
    }
}
