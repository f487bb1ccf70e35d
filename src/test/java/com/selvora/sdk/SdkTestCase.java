package com.selvora.sdk;

import com.bytedance.applog.GameReportHelper;
import com.selvora.example.GameActivity;
import com.selvora.example.Player;
import com.selvora.game.sdk.impl.YJConnector;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.sdk.floatView.YJPromotionFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each test starts with the server stand-in in its first state and with new SDK and float view
 * singletons, as after an app start, and ends once its requests have answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected Player player;

    @Before
    public void newProcess() throws Exception {
        player = Player.start();
        for (Class<?> c : new Class<?>[]{SelvoraTouTiaoSDK.class, YJSDK.class, YJPromotionSDK.class,
                YJFloatView.class, YJPromotionFloatView.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        GameReportHelper.EVENTS.clear();
    }

    /**
     * Lets the requests still under way answer in this test: the connector's requests run in
     * order, so a marker's answer comes after theirs; a few rounds cover the requests they chain.
     */
    @After
    public void settle() {
        for (int i = 0; i < 5; i++) {
            boolean[] done = {false};
            new YJConnector(null, null, null).doRequest("settle", () -> null, (flag, obj) -> done[0] = true);
            player.await("the requests under way", () -> done[0]);
        }
    }

    /**
     * The promotion build's settings, as its game's manifest gives them.
     */
    protected static void promotionBuild() {
        Player.setting("YJ_SDK_CLASS", "com.selvora.sdk.YJPromotionSDK");
        Player.setting("YJ_THEME", "com.selvora.theme.HXTheme");
    }

    /**
     * The game started; the SDK's login is under way.
     */
    protected GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * A new player logs in with the offered account, to the end of the login flow.
     */
    protected GameActivity login() {
        GameActivity game = startGame();
        player.tap(player.dialog(YJLoginDialog.class), "yj_login_btn");
        player.await("the welcome toast", () -> String.valueOf(Player.lastToast()).startsWith("欢迎"));
        return game;
    }
}
