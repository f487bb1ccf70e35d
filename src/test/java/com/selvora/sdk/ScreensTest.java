/*
 * Drives the SDK's screens under Robolectric through the Player helper and reads back what they
 * show. The float menu tests log in, take the menu from LoginTest's menu helper, tap items by
 * resource name, and check tip dots and the fragments and activities the taps open.
 * SdkServer.config values in force at login, or at a later play(this), decide which items show.
 * themes restarts the process once per YJ_THEME class and compares one summary string per theme.
 * uiDialogs calls YJSDKUI methods directly, then checks each listener and the registration that
 * follows.
 */
package com.selvora.sdk;

import android.app.*;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;

import com.selvora.common.ResLoader;
import com.selvora.example.*;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.mobile.dialog.*;
import com.selvora.mobile.floatView.*;
import com.selvora.mobile.fragment.*;
import com.selvora.mobile.web.activity.*;
import com.selvora.mobile.widget.*;
import com.selvora.stub.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.List;

import static com.selvora.sdk.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The float menu, the themes, and the dialogs that only a call on the UI opens. */
public class ScreensTest extends SdkTestCase {

    /**
     * Resolves the id name through ResLoader against the view's own context. findViewById gives
     * null when no view under v carries that id, and look relies on this to test whether a theme's
     * layout has a part.
     */
    private static View find(View v, String id) {
        return v.findViewById(ResLoader.get(v.getContext()).id(id));
    }

    /**
     * Menu items are named yj_rbtn_float_<name>_left, so item(m, "gzh") looks up
     * yj_rbtn_float_gzh_left. The cast fails if the view found is of another type.
     */
    private static TipRadioButton item(YJMenu m, String name) {
        return (TipRadioButton) find(m.getContentView(), "yj_rbtn_float_" + name + "_left");
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so two calls in a row
     * each see their own start. The page path is the data string with domain() cut out; for
     * example, domain() followed by /static/mail.html gives /static/mail.html.
     */
    private String opens(GameActivity game, YJMenu m, String name) {
        player.tap(item(m, name));
        var i = shadowOf(game).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), i.getComponent().getClassName());
        return i.getDataString().replace(domain(), "");
    }

    @Test
    public void floatMenuItems() {
        // Set before login, so the menu is built with HXTheme's layout, which has the close button
        // tapped at the end (see themes).
        Player.setting("YJ_THEME", "com.selvora.theme.HXTheme");
        GameActivity game = login();
        YJMenu m = menu(player, game);
        // The account dot is asserted before each of three taps and is gone after the third.
        for (int i = 0; i < 3; i++) {
            assertTrue(item(m, "account").isTipVisible());
            player.tap(item(m, "account"));
        }
        assertFalse(item(m, "account").isTipVisible());
        // The account item opens YJUserInfoFragment, whose text starts with the bind-phone label.
        assertTrue(Player.describe(frag(player, game, YJUserInfoFragment.class).getView()).startsWith("绑定手机"));
        player.tap(item(m, "gzh"));
        // gzh opens a YJTipDialogFragment showing the wx_gzh_name and wx_gzh_qrcode values that
        // SdkServer.reset sets. One tap is enough to clear the gzh dot.
        String gzh = Player.describe(content(frag(player, game, YJTipDialogFragment.class).getDialog()));
        assertTrue(gzh, gzh.contains("Selvora游戏") && gzh.contains("/static/gzh_qrcode.png"));
        assertFalse(item(m, "gzh").isTipVisible());
        // Java evaluates the concatenation left to right, so mail is opened before gift. Each
        // opens call takes the intent started by its own tap.
        assertEquals("/static/mail.html /static/gift.html", opens(game, m, "mail") + " " + opens(game, m, "gift"));
        assertTrue(m.isShowing());
        player.tap(find(m.getContentView(), "yj_btn_float_close"));
        assertFalse(m.isShowing());
    }

    @Test
    public void menuItemsAndDots() {
        // Set before login, so it is already in force when the menu's items are decided.
        SdkServer.config("hide_mail", true);
        YJFloatView fv = YJFloatView.getInstance();
        YJMenu m = menu(player, login());
        // With hide_mail on, item 32 is hidden, while 48 shows and 80 has its dot.
        assertFalse(fv.isMenuItemVisible(32));
        assertTrue(fv.isMenuItemVisible(48) && fv.isMenuItemTip(80));
        player.tap(item(m, "gzh"));
        // In this theme a tap on gzh closes the menu.
        assertFalse(m.isShowing());
        SdkServer.config("hide_mail", false);
        // Another play(this) after the config change brings 32 back and takes the dot off 80.
        play(this);
        assertTrue(fv.isMenuItemVisible(32) && fv.isMenuItemVisible(80) && !fv.isMenuItemTip(80));
        // After these two changes and one more play, neither 80 nor 48 shows. The test does not
        // separate which change hides which item.
        SdkServer.config("wx_gzh_qrcode", "");
        SdkServer.config("hide_gift", true);
        play(this);
        assertFalse(fv.isMenuItemVisible(80) || fv.isMenuItemVisible(48));
    }

    /**
     * The dialog's own layout is the first child of the android.R.id.content frame.
     */
    private static View content(Dialog d) {
        return ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Summarises a theme in one string of four parts: the login dialog's background colour in hex,
     * the resource name of the icon shown in the dialog opened just before login, whether the
     * register dialog has a phone field, and whether the float menu has a close button.
     */
    private String look(String theme) throws Exception {
        Player.setting("YJ_THEME", "com.selvora.theme." + theme);
        // newProcess, the same step that runs before each test, clears the SDK and float view
        // singletons. The startGame that follows therefore builds them again under the theme just
        // set.
        newProcess();
        GameActivity game = startGame();
        YJLoginDialog login = player.dialog(YJLoginDialog.class);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps dialogs in the order they were shown, so the entry just before the
        // login dialog is the progress dialog. If the login dialog were absent, indexOf would give
        // -1 and get(-2) would throw.
        ViewGroup progress = (ViewGroup) content(shown.get(shown.indexOf(login) - 1));
        YJSDKUI ui = ((YJSDK) game.sdk).getOwnerUI();
        ui.showRegisterDialog(game, 0, null);
        Dialog reg = player.dialog(YJRegisterDialog.class);
        ui.createFloatView(game);
        // getCreatedFromResId gives the resource id the drawable was loaded from; it is turned
        // into its entry name below.
        int icon = shadowOf(((ImageView) progress.getChildAt(0)).getDrawable()).getCreatedFromResId();
        // getColor gives ARGB, so an opaque white background prints as ffffffff.
        return Integer.toHexString(((ColorDrawable) content(login).getBackground()).getColor()) + " "
                + game.getResources().getResourceEntryName(icon) + " "
                + (Player.view(reg, "yj_register_phone") != null) + " "
                + (find(menu(player, game).getContentView(), "yj_btn_float_close") != null);
    }

    @Test
    public void themes() throws Exception {
        // Default theme: white login background, the stock loading icon, no phone field and no
        // close button. Both other themes use the custom icon and show the close button, but only
        // HXTheme adds the phone field.
        assertEquals("ffffffff yj_icon_loading false false", look("ThemeController"));
        String custom = "yj_custom_icon_loading ";
        assertEquals("ffd35400 " + custom + "true true", look("HXTheme"));
        assertEquals("ff2f3e4f " + custom + "false true", look("CustomTheme"));
    }

    @Test
    public void uiDialogs() {
        GameActivity game = startGame();
        player.dialog(YJLoginDialog.class);
        YJSDKUI ui = ((YJSDK) game.sdk).getOwnerUI();
        StringBuilder got = new StringBuilder();
        // Each callback appends its own word, and login appends only when the container's activity
        // is this game. The final string therefore records which buttons fired and in what order.
        YJWelcomeDialog.OnLoginClickListener l = new YJWelcomeDialog.OnLoginClickListener() {
            public void onClickLogin(IActionContainer c) { got.append(c.getActivity() == game ? "login " : ""); }
            public void onClickRegister(IActionContainer c) { got.append("register "); }
            public void onClickGuest(IActionContainer c) { got.append("guest"); }
        };
        // -1, -3 and -2 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE.
        // They lead to login, register and guest, in that order.
        for (int b : new int[]{-1, -3, -2}) {
            ui.showWelcomeDialog(game, l);
            player.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(b));
        }
        // The account dialog's message shows the account and password passed in. Tapping its
        // positive button runs the listener given here, which appends " closed".
        ui.showAccountDialog(game, "acc01", "pwd01", d -> got.append(" closed"));
        AlertDialog acc = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号：acc01\n密码：pwd01\n请牢记您的账号和密码", shadowOf(acc).getMessage().toString());
        player.tap(acc.getButton(-1));
        assertEquals("login register guest closed", got.toString());
        ui.showRegisterDialog(game, 0, null);
        YJRegisterDialog reg = player.dialog(YJRegisterDialog.class);
        // Registering a new account closes the dialog, shows the welcome toast with the new name,
        // and puts that name on the game's token.
        player.type(reg, "yj_register_account", "player01");
        player.type(reg, "yj_register_password", "secret01");
        player.tap(reg, "yj_register_btn");
        player.await("welcome", () -> "欢迎回来，player01".equals(Player.lastToast()));
        assertFalse(reg.isShowing());
        assertEquals("player01", game.token.getUsername());
    }
}
