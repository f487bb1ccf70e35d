package com.selvora.example;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example game, run under Robolectric against the server stand-in: the game starts and asks
 * for a login, a player logs in with the account that the login dialog offers, and the game plays:
 * role data, a purchase, then a logout. Start it with {@code mvn test -Dtest=ExampleGame}, and
 * with {@code -Dexample.build=promotion} as a game of the promotion build (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() {
        Player player = Player.start();
        if ("promotion".equals(System.getProperty("example.build"))) {
            // A promotion game's manifest names its SDK class and its theme.
            Player.setting("YJ_SDK_CLASS", "com.selvora.sdk.YJPromotionSDK");
            Player.setting("YJ_THEME", "com.selvora.theme.HXTheme");
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        YJLoginDialog login = player.dialog(YJLoginDialog.class);
        player.tap(login, "yj_login_btn");
        player.await("the game's login result", () -> game.token != null);
        player.await("the welcome toast", () -> String.valueOf(Player.lastToast()).startsWith("欢迎"));

        System.out.println("[game] creates a role, enters the game, levels up");
        game.sdk.submitExtraData(game, new YJUserExtraData(2, "r1", "勇者", 1, "s1"));
        game.sdk.submitExtraData(game, new YJUserExtraData(3, "r1", "勇者", 1, "s1"));
        game.sdk.submitExtraData(game, new YJUserExtraData(4, "r1", "勇者", 12, "s1"));
        System.out.println("[game] sells 60 gems for 6 yuan");
        game.sdk.pay(game, new YJPayParams("gem60", "60宝石", 6, 1));
        player.await("the pay result", () -> game.payResult != null);

        game.sdk.logout(game);
        player.await("the logout", () -> game.loggedOut);
    }
}
