/*
 * Robolectric tests that drive the SDK's login through the example GameActivity against the stub
 * SdkServer, with a Player that taps, types and waits. They cover a guest login on a new device,
 * the saved-account list, auto login, the notice page, switching account and logout. They also
 * cover the real-name check in its optional, required and minor cases, and the bind-phone tips.
 * The static helpers read dialog text, wait for a dialog fragment, start a game up to its welcome
 * toast, open the float menu and read the configured domain.
 */
package com.selvora.sdk;

import android.app.*;
import android.widget.*;

import com.selvora.common.ResLoader;
import com.selvora.example.*;
import com.selvora.game.sdk.*;
import com.selvora.mobile.dialog.*;
import com.selvora.mobile.floatView.*;
import com.selvora.mobile.fragment.*;
import com.selvora.mobile.utils.*;
import com.selvora.mobile.web.activity.*;
import com.selvora.stub.SdkServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.net.URL;
import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login flows from the game's start, with their checks, switch account and logout; helpers. */
public class LoginTest extends SdkTestCase {

    /**
     * Looks up the view by its resource id name in the dialog; a view that is not a TextView fails
     * the cast.
     */
    static String text(Dialog d, String id) {
        return ((TextView) Player.view(d, id)).getText().toString();
    }

    static <T extends DialogFragment> T frag(Player p, Activity a, Class<T> c) {
        // Waits until the fragment tagged with the class's full name has a showing dialog, then
        // looks it up again to return it as the given type.
        p.await(c.getSimpleName(), () -> {
            DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(c.getName());
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return c.cast(a.getFragmentManager().findFragmentByTag(c.getName()));
    }

    /** A new start of the game, to its welcome toast. */
    static GameActivity play(SdkTestCase t) {
        // Counting toasts before the start makes the wait need a new toast, so an old welcome from
        // an earlier start does not count.
        int n = ShadowToast.shownToastCount();
        GameActivity g = t.startGame();
        t.player.await("welcome", () -> ShadowToast.shownToastCount() > n && Player.lastToast().startsWith("欢迎"));
        return g;
    }

    static YJMenu menu(Player p, Activity g) {
        // Taps the float icon in the game's window; the menu opens as the latest popup window,
        // which is cast to YJMenu.
        p.tap(g.getWindow().getDecorView().findViewById(ResLoader.get(g).id("img_floatwindows")));
        return (YJMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String domain() {
        return YJSDKParams.load(RuntimeEnvironment.getApplication()).getString("YJ_DOMAIN");
    }

    @Test
    public void newDevice() {
        GameActivity game = startGame();
        // On a new device the dialog comes filled with a guest account, whose name is read before
        // login.
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        String guest = text(d, "yj_login_account");
        player.tap(d, "yj_login_btn");
        player.await("welcome", () -> ("欢迎回来，" + guest).equals(Player.lastToast()));
        // The stub server gave this first user the id 10001.
        assertEquals(guest + "10001", game.token.getUsername() + game.token.getUserID());
        YJFloatView fv = YJFloatView.getInstance();
        // After login the float view shows with its tip and dots on menu keys 16 and 80, and keys
        // 16, 32, 48 and 80 are all visible.
        assertTrue(fv.isShowing() && fv.isTipVisible() && fv.isMenuItemTip(16) && fv.isMenuItemTip(80));
        for (int k : new int[]{16, 32, 48, 80}) assertTrue(fv.isMenuItemVisible(k));
    }

    @Test
    public void history() throws Exception {
        // Fixing the device id makes the two registrations, sent straight to the stub server,
        // belong to this device.
        YJSharePreferences.save(RuntimeEnvironment.getApplication(), YJSharePreferences.DEVICE_ID, "dev1");
        for (String a : "alice1 bobby2".split(" ")) {
            new URL(domain() + "/api/user/register.php?device_id=dev1&pwd=secret&uname=" + a).openStream().close();
        }
        GameActivity game = startGame();
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        // The account registered last, bobby2, is filled in and heads the list.
        assertEquals("bobby2", text(d, "yj_login_account"));
        player.tap(d, "yj_login_more");
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{"bobby2", "alice1"}, list.getItems());
        list.clickOnItem(1);
        assertEquals("alice1", text(d, "yj_login_account"));
        player.type(d, "yj_login_password", "wrong");
        player.tap(d, "yj_login_btn");
        // A wrong password shows the server's message, and the dialog stays open with no user id.
        player.await("the server's message", () -> "密码错误".equals(Player.lastToast()));
        assertTrue(d.isShowing());
        assertNull(game.token.getUserID());
        player.type(d, "yj_login_password", "");
        player.tap(d, "yj_login_btn");
        // The empty password is rejected at once with a local toast, so no wait is needed.
        assertEquals("请输入账号和密码", Player.lastToast());
    }

    @Test
    public void autoLogin() {
        String name = login().token.getUsername();
        // The second start logs in by itself with the saved account; only the first start ever
        // showed a login dialog.
        assertEquals(name, play(this).token.getUsername());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(YJLoginDialog.class::isInstance).count());
    }

    @Test
    public void notice() {
        // With the notice on, SchemeActivity opens with the domain's notice page as its data, and
        // no dialog is left showing.
        SdkServer.config("notice_show", 1);
        GameActivity game = startGame();
        player.await("notice page", () -> shadowOf(game).peekNextStartedActivity() != null);
        var i = shadowOf(game).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(domain() + "/static/notice.html", i.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchAccount() {
        GameActivity game = login();
        String name = game.token.getUsername();
        // Switching logs the game out and reopens the login dialog, filled with the same account.
        game.sdk.switchAccount(game);
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        assertTrue(game.loggedOut);
        assertEquals(name, text(d, "yj_login_account"));
    }

    @Test
    public void logout() {
        GameActivity game = startGame();
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        // Logout before any login does nothing: the login still succeeds, the game is not logged
        // out and no logout request reaches the server.
        game.sdk.logout(game);
        player.tap(d, "yj_login_btn");
        player.await("welcome", () -> Player.lastToast() != null);
        assertFalse(game.loggedOut);
        assertNull(SdkServer.lastForm("/api/user/logout.php"));
        // After a login, logout clears the user name, the saved account and the float view, and
        // the next login builds a new dialog.
        game.sdk.logout(game);
        player.await("logout", () -> game.loggedOut);
        assertNull(YJState.get().getUname());
        assertNull(YJSharePreferences.getAccount(game));
        assertFalse(YJFloatView.getInstance().isShowing());
        game.sdk.login(game);
        assertNotSame(d, player.dialog(YJLoginDialog.class));
    }

    private Dialog realName(GameActivity game) {
        return frag(player, game, YJUserInfoFragment.class).getDialog();
    }

    private GameActivity start(int checkVerified) {
        // With check_verified at 1 the real-name form can be closed and login goes on; at 2 the
        // form is required.
        SdkServer.config("check_verified", checkVerified);
        GameActivity game = startGame();
        player.tap(player.dialog(YJLoginDialog.class), "yj_login_btn");
        return game;
    }

    private void verify(Dialog d, int age) {
        player.type(d, "gr_realname_edit", "张三");
        // The ID number is six digits, then the birth date age years back as yyyyMMdd, then four
        // digits, so age sets the age that is checked.
        player.type(d, "gr_idCard", "110101" + LocalDate.now().minusYears(age).toString().replace("-", "") + "1234");
        player.tap(d, "hx_btn_user_info_submit");
    }

    @Test
    public void realNameAsked() {
        GameActivity game = start(1);
        player.tap(realName(game), "yj_iv_close");
        player.await("welcome", () -> Player.lastToast() != null);
        assertNotNull(game.token.getUserID());
    }

    @Test
    public void realNameRequired() {
        GameActivity game = start(2);
        // Closing the required form leaves no token, and a new login shows the form again. An
        // empty name is then rejected before the valid details go in.
        player.tap(realName(game), "yj_iv_close");
        game.sdk.login(game);
        Dialog d = realName(game);
        assertNull(game.token);
        player.tap(d, "hx_btn_user_info_submit");
        assertEquals("名字不能为空", Player.lastToast());
        verify(d, 30);
        player.await("welcome", () -> Player.lastToast().startsWith("欢迎"));
        assertNotNull(game.token.getUserID());
        assertFalse(d.isShowing());
    }

    @Test
    public void aMinorIsLoggedOut() {
        GameActivity game = start(2);
        // A 10-year-old is logged out and a tips dialog about minors stays; a new login opens no
        // other dialog.
        verify(realName(game), 10);
        player.await("logout", () -> game.loggedOut);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing() && Player.describe(tips.getWindow().getDecorView()).contains("未成年人"));
        game.sdk.login(game);
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bindPhoneTips() {
        SdkServer.config("is_show_bpdialog", true);
        GameActivity game = login();
        // Button -1 is the alert's positive button; accepting the tips opens the bind-phone form.
        player.tap(((AlertDialog) frag(player, game, YJTipDialogFragment.class).getDialog()).getButton(-1));
        Dialog d = frag(player, game, YJUserInfoFragment.class).getDialog();
        String phone = "13800138000";
        player.type(d, "gr_bindingphone_phone_edit", phone);
        player.tap(d, "gr_bindingphone_phone_Btn");
        // The code sent by SMS is read back from the stub server.
        player.await("the SMS", () -> SdkServer.lastCode(phone) != null);
        player.type(d, "gr_bindingphone_code_edit", SdkServer.lastCode(phone));
        player.tap(d, "hx_btn_user_info_submit");
        player.await("bound", () -> "绑定成功".equals(Player.lastToast()));
        assertFalse(d.isShowing());
    }

    /** One start through the login dialog; whether the bind-phone tips came. */
    private boolean tips(boolean untick) {
        // Counting first makes the wait need this start's toast.
        int n = ShadowToast.shownToastCount();
        GameActivity g = startGame();
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        // Tapping the box unticks auto login for this start.
        if (untick) player.tap(d, "yj_login_auto");
        player.tap(d, "yj_login_btn");
        player.await("welcome", () -> ShadowToast.shownToastCount() > n);
        return g.getFragmentManager().findFragmentByTag(YJTipDialogFragment.class.getName()) != null;
    }

    /** Hourly: none for a first account, then once a period; plain: once. */
    @Test
    public void bindPhoneTipModes() {
        SdkServer.config("is_hour_show_bpdialog", true);
        // In hourly mode the first start, with auto login unticked, gets no tips, the next gets
        // them and the third, in the same period, does not. Plain mode then shows them once.
        assertFalse(tips(true));
        assertTrue(tips(false));
        assertFalse(tips(false));
        SdkServer.config("is_hour_show_bpdialog", false);
        SdkServer.config("is_show_bpdialog", true);
        assertTrue(tips(false));
        assertFalse(tips(false));
    }
}
