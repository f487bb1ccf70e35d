/*
 * Checks YJPromotionFloatView's button animation and the YJPromotionMenu it opens, in the
 * promotion build that PromotionCase sets up. end() moves an animation past its end and runs the
 * main looper, so each step of the pulse can be checked in order. stopFrames, a subclass @After,
 * runs before SdkTestCase's settle.
 */
package com.selvora.sdk.floatView;

import android.os.*;
import android.view.View;
import android.view.animation.*;

import com.selvora.common.ResLoader;
import com.selvora.example.Player;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.sdk.PromotionCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The red-packet float view and its menu; paused frames let only end() run an animation. */
public class PromotionFloatTest extends PromotionCase {

    private View find(View root, String id) {
        return root.findViewById(ResLoader.get(game).id(id));
    }

    private View button() {
        return find(game.getWindow().getDecorView(), "img_floatwindows");
    }

    /**
     * The first getTransformation starts the animation at now, and the second, 2000 ms later, must
     * be past its end. Idling the main looper then runs whatever that end posts, such as the next
     * animation.
     */
    private static void end(Animation a) {
        long now = SystemClock.uptimeMillis();
        a.getTransformation(now, new Transformation());
        a.getTransformation(now + 2000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private YJPromotionMenu menu() {
        // The popup window Robolectric saw shown most recently is taken as the menu.
        return (YJPromotionMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Ends the animations and lets frames run again, before the requests settle. */
    @After
    public void stopFrames() {
        fv().hide();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void pulsesWhileDockedStopsOnTheNormalIconAndClicksOnEnlarge() {
        play();
        ShadowChoreographer.setPaused(true);
        int docked = fv().getLeftToolBarIconId(), normal = fv().getNormalIconId();
        View b = button();
        // On the docked icon the pulse runs in, then out. When out ends on the normal icon no
        // animation is left; when it ends on the docked icon, in starts again. Ending in on the
        // normal icon stops as well.
        fv().onBackgroundChanged(docked);
        Animation in = b.getAnimation();
        end(in);
        Animation out = b.getAnimation();
        assertNotSame(in, out);
        fv().onBackgroundChanged(normal);
        end(out);
        assertNull(b.getAnimation());
        fv().onBackgroundChanged(docked);
        end(in);
        end(out);
        assertSame(in, b.getAnimation());
        fv().onBackgroundChanged(normal);
        end(in);
        assertNull(b.getAnimation());
        // Enlarging the float view shows the menu.
        fv().handleFloatViewEnlarge();
        assertTrue(menu().isShowing());
    }

    @Test
    public void menusHaveTheWalletWithItsDotByLocationOrThemeDialog() {
        play();
        // The wallet item gets its dot. A menu built with 10003 places the wallet on the right,
        // and tapping it without a role gives the toast asking to enter the game and create a role
        // first.
        fv().setMenuItem(1001, null, true);
        View v = new YJPromotionMenu(game, null, fv(), 10003).getContentView();
        assertTrue(((TipRadioButton) find(v, "yj_rbtn_float_wallet_right")).isTipVisible());
        player.tap(find(v, "yj_rbtn_float_wallet_right"));
        player.await("the refusal", () -> "请先进入游戏创建角色".equals(Player.lastToast()));
        ShadowChoreographer.setPaused(true);
        // A tap on the button opens the menu in show mode 101, with the wallet on the left, its
        // dot, the animated jump text and the account item.
        player.tap(button());
        v = menu().getContentView();
        assertEquals(101, menu().getShowMode());
        assertNotNull(find(v, "hx_iv_wallet_jump_text").getAnimation());
        assertTrue(((TipRadioButton) find(v, "yj_rbtn_float_wallet_left")).isTipVisible());
        assertNotNull(find(v, "yj_rbtn_float_account_left"));
    }
}
