/*
 * Runs the TouTiao SDK from game start and checks what it passes to AppLog and the server. This
 * includes AppLog's config and log switch at init, the unique id set at login and cleared at
 * logout, and the events GameReportHelper.EVENTS collects for register, roles and purchases. Pay
 * tests wait for GameActivity.payResult, then for the report_level form SdkServer records, and
 * compare purchase events built on P.
 */
package com.selvora.sdk;

import com.bytedance.applog.AppLog;
import com.selvora.example.GameActivity;
import com.selvora.example.Player;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.stub.SdkServer;
import com.ss.android.common.AppContext;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static com.bytedance.applog.GameReportHelper.EVENTS;
import static org.junit.Assert.*;

/** The TouTiao build's jobs, each from the game's start, and the faults they rest on. */
public class TouTiaoTest extends SdkTestCase {

    /**
     * The head of each purchase event after a login with a saved account. A test appends the rest,
     * for example P + "gem60,1,false,6". After the login in payWithoutSavedAccountReportsDirectly,
     * the head has null instead.
     */
    private static final String P = "purchase:game_currency,宝石,";

    /**
     * Clears payResult first, so the wait sees this pay's answer and not the last one. payResult
     * is boxed, so the return unboxes it.
     */
    private int pay(GameActivity g, String id, int price) {
        g.payResult = null;
        g.sdk.pay(g, new YJPayParams(id, "宝石", price, 1));
        player.await("pay result", () -> g.payResult != null);
        return g.payResult;
    }

    /**
     * Waits until the report_level request for this price has been received. A test expecting no
     * event can then move on knowing the flags were already asked for.
     */
    private void flagsServed(int price) {
        player.await("report flags", () -> {
            Map<String, String> f = SdkServer.lastForm("/api/pay/report_level.php");
            return f != null && f.get("price").equals("" + price);
        });
    }

    @Test
    public void initSetsUpAppLogWithItsLogInDebugMode() {
        // Starts false so the assertion shows that init switched the log on.
        AppLog.enableLog = false;
        startGame();
        assertEquals("164362 tt_agent_01", AppLog.config.aid + " " + AppLog.config.channel);
        assertTrue(AppLog.enableLog);
    }

    @Test
    public void initKeepsTheLogOffOutsideDebugMode() {
        // Outside debug mode, init switches off a log that was on.
        Player.setting("DATAPLAYER_MODE", "false");
        AppLog.enableLog = true;
        startGame();
        assertFalse(AppLog.enableLog);
    }

    @Test
    public void loginSetsTheUserReportsRegisterOnceAndSetsUpTheSecondAppLog() {
        // Cleared, so the assertion below sees the appContext that this login sets.
        com.ss.android.common.applog.AppLog.appContext = null;
        GameActivity game = login();
        assertEquals(game.token.getUsername(), AppLog.uniqueId);
        assertEquals(List.of("register:true"), EVENTS);
        AppContext a = com.ss.android.common.applog.AppLog.appContext;
        assertEquals("SelvoraDemo tt_agent_01 164362", a.getAppName() + " " + a.getChannel() + " " + a.getAid());
        // A second login leaves EVENTS with only the first register.
        LoginTest.play(this);
        assertEquals("a later login reports no register", List.of("register:true"), EVENTS);
    }

    @Test
    public void roleDataReportsByTypeAndReachesTheServer() {
        GameActivity game = login();
        EVENTS.clear();
        // Each pair is data type and role level. The last pair, {5, 3}, is the one whose form the
        // server keeps, with data_type=5 and role_level 3.
        for (int[] d : new int[][]{{2, 1}, {3, 1}, {4, 4}, {4, 5}, {1, 5}, {5, 3}}) {
            game.sdk.submitExtraData(game, new YJUserExtraData(d[0], "r1", "勇者", d[1], "s1"));
        }
        assertEquals(List.of("register:true", "create_role:勇者", "login:enter_game", "level:4", "register:true",
                "level:5"), EVENTS);
        player.await("role data", () -> String.valueOf(SdkServer.lastForm("/api/role/submit.php")).contains("data_type=5"));
        Map<String, String> f = SdkServer.lastForm("/api/role/submit.php");
        assertEquals("r1 勇者 3 s1", f.get("role_id") + " " + f.get("role_name") + " " + f.get("role_level") + " " + f.get("server_id"));
    }

    @Test
    public void payGivesTheResultAndReportsThePurchase() {
        GameActivity game = login();
        // While SdkServer answers orders unpaid the game gets -154 and the event's paid flag is
        // false. After setOrdersPaid(true) the same pay gives -153 and a true flag.
        assertEquals(-154, pay(game, "gem60", 6));
        assertEquals("gem60", SdkServer.lastForm("/api/pay/order.php").get("product_id"));
        player.await("unpaid report", () -> EVENTS.contains(P + "gem60,1,false,6"));
        // The report_level request carries the logged-in username.
        assertEquals(game.token.getUsername(), SdkServer.lastForm("/api/pay/report_level.php").get("uname"));
        SdkServer.setOrdersPaid(true);
        assertEquals(-153, pay(game, "gem60", 6));
        player.await("paid report", () -> EVENTS.contains(P + "gem60,1,true,6"));
    }

    @Test
    public void eitherReportFlagOffStopsTheReport() {
        GameActivity game = login();
        EVENTS.clear();
        // With report_pay off, no event follows; flagsServed makes sure the flags were served
        // before the next pay starts.
        SdkServer.config("report_pay", false);
        pay(game, "a", 6);
        flagsServed(6);
        SdkServer.config("report_pay", true);
        // The price of 7 is below the minimum of 10, so again no event. With a minimum of 1, the
        // price of 8 reports.
        SdkServer.config("report_min_price", 10);
        pay(game, "b", 7);
        flagsServed(7);
        SdkServer.config("report_min_price", 1);
        pay(game, "c", 8);
        // Only pay c reports, so a stray event from a or b would show up in this list.
        player.await("report", () -> !EVENTS.isEmpty());
        assertEquals(List.of(P + "c,1,false,8"), EVENTS);
    }

    @Test
    public void resetDropsTheKeptOrder() {
        GameActivity game = login();
        EVENTS.clear();
        game.sdk.pay(game, new YJPayParams("gem60", "宝石", 6, 1));
        // reset runs before the order's answer arrives; the result still comes, but no purchase is
        // reported.
        game.sdk.reset();
        player.await("pay result", () -> game.payResult != null);
        assertEquals(List.of(), EVENTS);
    }

    @Test
    public void logoutClearsTheUniqueId() {
        GameActivity game = login();
        game.sdk.logout(game);
        player.await("logout", () -> game.loggedOut);
        assertNull(AppLog.uniqueId);
    }

    @Test
    public void payWithoutSavedAccountReportsDirectly() {
        GameActivity game = startGame();
        YJLoginDialog d = player.dialog(YJLoginDialog.class);
        // Tapping yj_login_auto before login gives a login after which the purchase event carries
        // null in place of game_currency.
        player.tap(d, "yj_login_auto");
        player.tap(d, "yj_login_btn");
        player.await("login", () -> game.token != null);
        assertEquals(-154, pay(game, "gem60", 6));
        assertTrue(EVENTS.contains("purchase:null,宝石,gem60,1,false,6"));
    }

    @Test
    public void aReportAnsweredAfterAnotherPayOrResetIsForItsOwnOrder() {
        GameActivity game = login();
        EVENTS.clear();
        pay(game, "a", 6);
        pay(game, "b", 7);
        // pay waits only for the result, so both reports may still be under way when reset runs.
        // Each event still names its own product and price, in pay order.
        game.sdk.reset();
        player.await("reports", () -> EVENTS.size() == 2);
        assertEquals(List.of(P + "a,1,false,6", P + "b,1,false,7"), EVENTS);
    }
}
