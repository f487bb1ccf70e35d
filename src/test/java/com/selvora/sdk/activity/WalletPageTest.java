/*
 * Opens YJShowActivity with PromotionCase's wallet intent and drives it through the
 * WalletJsInterface its WebView registers as AndroidWalletJS, then through the
 * HXUpdateInfoDialogFragment that updateInfo shows. The helpers share the fields in a fixed order:
 * open sets wallet and page, show needs a page and sets f and d, and fill, tap and code act on d.
 * Verification codes are read back with SdkServer.lastCode, so a test can type the code sent to
 * the phone, or a changed one.
 */
package com.selvora.sdk.activity;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.webkit.WebView;

import com.selvora.example.Player;
import com.selvora.mobile.fragment.YJUserInfoFragment;
import com.selvora.sdk.PromotionCase;
import com.selvora.sdk.fragment.HXUpdateInfoDialogFragment;
import com.selvora.stub.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wallet page, and the update-info dialog that it opens. */
public class WalletPageTest extends PromotionCase {

    /**
     * The dialog's submit and get-code button ids, plus the path whose recorded form shows whether
     * a real-name request went out.
     */
    private static final String PHONE = "13800138000", ID = "110101199001011234", OK = "hx_btn_user_info_submit",
            CODE = "gr_bindingphone_phone_Btn", VERIFY = "/api/user/realname.php";
    /**
     * Built once through play and wallet, then reused, so reopening the page does not play again.
     */
    private Intent wallet;
    private YJShowActivity page;
    private HXUpdateInfoDialogFragment f;
    private Dialog d;

    /**
     * Each call builds a new YJShowActivity from the same intent and replaces page, so every
     * helper afterwards acts on the newest page.
     */
    private ShadowWebView open() {
        if (wallet == null) {
            play();
            wallet = wallet();
        }
        page = Robolectric.buildActivity(YJShowActivity.class, wallet).setup().get();
        return web();
    }

    private ShadowWebView web() {
        // The page's WebView is the first child of the content frame.
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }

    private YJShowActivity.WalletJsInterface js() {
        return (YJShowActivity.WalletJsInterface) web().getJavascriptInterface("AndroidWalletJS");
    }

    /**
     * Pending transactions run first, because a committed fragment cannot be found by tag until
     * its transaction has run. The tag looked up is the fragment's class name.
     */
    private Fragment fragment(Class<?> type) {
        page.getFragmentManager().executePendingTransactions();
        return page.getFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Opens a page if none exists yet; otherwise the dialog is shown on the current page.
     */
    private void show(int type) {
        if (page == null) open();
        js().updateInfo(type);
        f = (HXUpdateInfoDialogFragment) fragment(HXUpdateInfoDialogFragment.class);
        d = f.getDialog();
    }

    private boolean shown(String part) {
        return Player.view(d, part).getVisibility() == View.VISIBLE;
    }

    /**
     * Fills name, ID card, phone and code, in that order, with as many fields as texts are given.
     * For example, fill("", "", PHONE) passes empty strings for name and ID and leaves the code
     * field alone.
     */
    private void fill(String... texts) {
        String[] ids = {"gr_realname_edit", "gr_idCard", "gr_bindingphone_phone_edit", "gr_bindingphone_code_edit"};
        for (int i = 0; i < texts.length; i++) player.type(d, ids[i], texts[i]);
    }

    private void tap(String id, String toast) {
        player.tap(d, id);
        player.await(toast, () -> toast.equals(Player.lastToast()));
    }

    /**
     * Requests a code for PHONE and returns the one SdkServer recorded for that phone.
     */
    private String code() {
        fill("", "", PHONE);
        player.tap(d, CODE);
        player.await("the code", () -> SdkServer.lastCode(PHONE) != null);
        return SdkServer.lastCode(PHONE);
    }

    @Test
    public void pageHasTheAddressAndTheBridgeAndAsksBackAndCashOut() {
        // The wallet address carries version, game id, username, role id and server id as query
        // parameters.
        Uri u = Uri.parse(open().getLastLoadedUrl());
        String[] want = {"version", "1.1.0", "game_id", "1001", "uname", game.token.getUsername(), "role_id", "r1",
                "server_id", "s1"};
        for (int i = 0; i < want.length; i += 2) assertEquals(want[i + 1], u.getQueryParameter(want[i]));
        // copyString puts the text on the clipboard and shows the copied toast.
        js().copyString("abc", "t");
        assertEquals("abc", page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", Player.lastToast());
        // updateWalletStatus(true) turns on the tip of float menu item 1001.
        js().updateWalletStatus(true);
        assertTrue(fv().isMenuItemTip(1001));
        js().realnameAuth();
        assertNotNull(fragment(YJUserInfoFragment.class));
        // -1 is Activity.RESULT_OK. That result for request 1002 makes the page load
        // javascript:reqUserRewardInfo().
        shadowOf(page).callOnActivityResult(1002, -1, null);
        assertEquals("javascript:reqUserRewardInfo()", web().getLastLoadedUrl());
        // The page's answer to back(): "0" keeps it open, while "", "1" and "null" each finish it.
        // Every round opens a new page so an earlier finish does not carry over, and the assertion
        // message names the answer that failed.
        for (String answer : new String[]{"0", "", "1", "null"}) {
            open();
            assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
            assertEquals("back()", web().getLastEvaluatedJavascript());
            web().getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
            assertEquals(answer, !answer.equals("0"), page.isFinishing());
        }
    }

    @Test
    public void updateInfoShowsItsPartsAndItsCodeButtonCountsDown() {
        // Type 0 shows both parts, 1 only the phone part, and 2 only the real-name part.
        for (int type = 0; type < 3; type++) {
            show(type);
            assertEquals(type != 2, shown("ll_update_phone"));
            assertEquals(type != 1, shown("ll_update_realname"));
        }
        // An empty phone and then a three-digit one each give a toast only. A valid phone gets a
        // code sent and starts the countdown.
        tap(CODE, "请输入手机号码");
        fill("", "", "123"); tap(CODE, "手机号码格式错误");
        code();
        View b = Player.view(d, CODE);
        assertTrue(!b.isEnabled() && Player.describe(b).endsWith("秒后重试 "));
        // notifyDataChanged(201, null) ends the countdown, enabling the button again with its
        // first label.
        f.notifyDataChanged(201, null);
        assertTrue(b.isEnabled() && Player.describe(b).equals("获取验证码 "));
    }

    @Test
    public void updateInfoChecksEachField() {
        // The checks run in order: name, ID, 18-character length, phone, code. Each stops at its
        // own toast, and no verification request goes out.
        show(0);
        tap(OK, "名字不能为空");
        fill("张三"); tap(OK, "身份证号码不能为空");
        fill("张三", "123"); tap(OK, "请输入18位身份证号码");
        fill("张三", ID); tap(OK, "请输入手机号码");
        fill("张三", ID, PHONE); tap(OK, "请输入验证码");
        assertNull(SdkServer.lastForm(VERIFY));
    }

    @Test
    public void submitBindsVerifiesOrBothAndARetryClosesOnlyWhenBothPass() {
        // Type 1 submits only the phone part, so the binding goes out and no verification.
        show(1);
        fill("", "", PHONE, code());
        player.tap(d, OK);
        player.await("the binding", () -> SdkServer.lastForm("/api/user/bind_phone.php") != null);
        assertNull(SdkServer.lastForm(VERIFY));
        // Type 2 submits only the real-name part.
        show(2);
        fill("张三", ID);
        player.tap(d, OK);
        player.await("the verification", () -> SdkServer.lastForm(VERIFY) != null);
        show(0);
        // Replacing '4' turns the ID's last character into A. The ID keeps 18 characters and
        // passes the dialog's length check, but its verification fails while the binding succeeds.
        fill("张三", ID.replace('4', 'A'), PHONE, code());
        tap(OK, "部分信息未能提交成功，请重试");
        // After the partial failure, only the real-name part is still shown, so the retry sends
        // just that.
        assertTrue(shown("ll_update_realname") && !shown("ll_update_phone"));
        fill("张三", ID);
        tap(OK, "信息提交成功");
        show(0);
        // Appending 0 makes the typed code differ from the one sent, so this time the binding
        // fails. Retyping the last code sent lets the retry pass and closes the dialog.
        fill("张三", ID, PHONE, code() + "0");
        tap(OK, "部分信息未能提交成功，请重试");
        assertTrue(d.isShowing() && shown("ll_update_phone") && !shown("ll_update_realname"));
        fill("", "", PHONE, SdkServer.lastCode(PHONE));
        tap(OK, "信息提交成功");
        assertFalse(d.isShowing());
    }
}
