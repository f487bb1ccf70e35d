/*
 * Tests of the promotion build: login with a pending reward, the wallet, the level-up reward tip
 * and the pay reward. enter starts the game through the login dialog, and can first send a
 * level-up reward to the stub server. pay starts a purchase and checks its result code, and scene
 * reads the do field of the last reward start request.
 */
package com.selvora.sdk;

import android.content.Intent;
import android.widget.EditText;

import com.selvora.example.Player;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.activity.YJShowActivity;
import com.selvora.stub.SdkServer;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

/** Login, wallet, role data and pay of the promotion build. */
public class PromotionTest extends PromotionCase {

    // no other menu item has a dot
    private void enter(boolean pending) {
        promotionBuild();
        SdkServer.config("wx_gzh_name", null);
        game = startGame();
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        String name = ((EditText) Player.view(d, "yj_login_account")).getText().toString();
        // A count of 4 is past the limit of 3 at which the account item's red dot stops.
        YJSharePreferences.save(game, "hx_userinfo_show_redpoint_count_" + name, 4);
        // Sent straight to the stub server before login, so the reward is waiting when the login's
        // checks run.
        if (pending) new PromotionHttpHelper().submitRewardAdvance(1001, name, "s", "r", "n", 12, "d", "level_up");
        player.tap(d, "yj_login_btn");
        player.await("the welcome", () -> String.valueOf(Player.lastToast()).startsWith("欢迎"));
    }

    private void pay(int result) {
        game.payResult = null;
        game.sdk.pay(game, new YJPayParams("gem60", "60宝石", 6, 1));
        player.await("the pay result", () -> game.payResult != null);
        assertEquals(result, (int) game.payResult);
    }

    private static String scene() {
        return SdkServer.lastForm("/api/reward_activity/start.php").get("do");
    }

    @Test
    public void loginWaitsForThePendingReward() {
        enter(true);
        // The pending reward shows as the float tip and the dot on item 1001.
        assertTrue(fv().isTipVisible() && fv().isMenuItemTip(1001));
    }

    @Test
    public void walletOpensItsAddressOrToastsAnEmptyOne() {
        play();
        Intent i = wallet();
        assertEquals(YJShowActivity.class.getName(), game.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        ((YJPromotionSDK) game.sdk).showWallet(game, "");
        assertEquals("跳转路径有误", getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void levelUpRewardTurnsOnTheTipAndIneligibleToastsOnce() {
        enter(false);
        assertFalse(fv().isTipVisible());
        int toasts = shownToastCount();
        role(1);
        // Repeating level 1 gives the not-eligible toast only once; level 12 passes level 10 and
        // turns the tip on.
        role(1);
        role(12);
        player.await("the tip", () -> fv().isTipVisible());
        assertTrue(fv().isMenuItemTip(1001) && showedToast("角色达到10级后可领取奖励"));
        assertEquals(toasts + 1, shownToastCount());
        assertEquals("level_up", scene());
    }

    @Test
    public void paidResultSubmitsThePayRewardAndUnpaidDoesNot() {
        enter(false);
        role(1);
        // While orders are unpaid the result is -154 and the last reward scene stays level_up.
        pay(-154);
        pay(-154); // the first one's answers are in
        assertEquals("level_up", scene());
        SdkServer.setOrdersPaid(true);
        // Once the server marks orders paid, the result is -153 and a pay-scene reward turns the
        // tip on.
        pay(-153);
        player.await("the tip", () -> fv().isTipVisible());
        assertEquals("pay", scene());
    }
}
