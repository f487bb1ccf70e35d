/*
 * Robolectric tests of YJSharePreferences and of the query-string helpers in Utils, run against
 * the test application's preferences. They check that a saved account is kept only while auto
 * login is on, the time windows of the bind-phone reminder and the first-account check, the
 * one-shot flags and the red-dot counter, and typed saves and reads. They also check the round
 * trip between a parameter map and a URL query.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import com.selvora.game.sdk.net.model.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;
import static com.selvora.mobile.utils.YJSharePreferences.*;
import static org.junit.Assert.*;

/** Preferences and query helpers. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Writes the auto-login flag first, then saves an account with this name and password p, or
     * saves null when the name is null.
     */
    private void account(boolean auto, String name) {
        save(c, IS_AUTO_LOGIN, auto);
        var a = new AccountInfo();
        a.setName(name);
        a.setPassword("p");
        saveAccount(c, name == null ? null : a);
    }

    @Test
    public void accountSavedOnlyWithAutoLogin() {
        account(false, "a");
        // With auto login off, the saved account reads back as null; saving null later clears it
        // the same way.
        assertNull(getAccount(c));
        account(true, "a");
        assertEquals("a", getAccount(c).getName());
        account(true, null);
        assertNull(getAccount(c));
    }

    @Test
    public void bindReminderBackAfterHoursUnlessNever() {
        // The first check answers true and an immediate second one answers false. Back-dating the
        // stored time by 721 hours, one hour past the 720-hour window, makes it true again.
        assertTrue(isOverTime(c, "1", 720));
        assertFalse(isOverTime(c, "1", 720));
        save(c, "yj_not_bind_last_time_1", "" + (System.currentTimeMillis() - 721 * 3600_000L));
        assertTrue(isOverTime(c, "1", 720));
        // The never-remind flag is kept per key, so setting it for key 1 leaves key 2 unset.
        setNeverReminder(c, "1", true);
        assertTrue(isNeverReminder(c, "1") && !isNeverReminder(c, "2"));
    }

    @Test
    public void flagsAndDotsGoOnceUsed() {
        for (int i = 0; i < 2; i++) {
            // Each flag answers true on its first read for a user and false on the loop's second
            // pass.
            assertEquals(i == 0, getShowBindingPhoneFlag(c, "u"));
            assertEquals(i == 0, getShowBindingPhoneFlagIndex(c, "u"));
            assertEquals(i == 0, isFirstAccount(c, "u"));
        }
        // With no saved account the check answers true.
        assertTrue("no saved account", isFirstAccountTime(c, "1", 720));
        account(true, "a");
        assertTrue(isFirstAccountTime(c, "1", 720));
        assertFalse(isFirstAccountTime(c, "1", 720));
        // The stored value is a period number: the current time divided by 720 hours. Storing the
        // current period minus one makes the next check true again.
        save(c, "is_first_regist_account_time_a", "" + (System.currentTimeMillis() / (720 * 3600_000L) - 1));
        assertTrue(isFirstAccountTime(c, "1", 720));
        assertTrue(getLastShowMenuTime(c, 1));
        updateLastShowMenuTime(c, 1);
        assertFalse(getLastShowMenuTime(c, 1));
        // The dot shows while fewer than 3 updates have been made: true after 0, 1 and 2 updates,
        // false after 3.
        for (int i = 0; i < 4; i++, updateShowMyAccountRedPCount(c)) assertEquals(i < 3, isShowMyAccountRedP(c));
    }

    @Test
    public void typedValuesAndCoinInfo() {
        // Key and value pairs saved through one generic save, then read back with defaults of the
        // matching type.
        Object[] kv = {"i", 3, "l", 4L, "f", 1.5f, "b", true, "s", "x"};
        for (int i = 0; i < kv.length; i += 2) save(c, (String) kv[i], kv[i + 1]);
        save(c, "o", "i", 9);
        assertEquals(List.of(3, 4L, 1.5f, true, "x", 9), List.of(get(c, "i", 0), get(c, "l", 0L), get(c, "f", 0f),
                getBoolean(c, "b"), getString(c, "s"), get(c, "o", "i", 0)));
        remove(c, "i");
        // After remove, getInt gives 0 and getString on a missing key gives an empty string, so
        // the two join to "0".
        assertEquals("0", getInt(c, "i") + getString(c, "no"));
        var b = new CoinInfoResultBean();
        b.setbName("gem");
        b.setRate(5);
        setCoinInfo(c, b);
        // The rate saved as 5 reads back as 1.0; only the name survives as given.
        assertEquals("gem1.0", getCoinInfo(c).getbName() + getCoinInfo(c).getRate());
    }

    @Test
    public void queryRoundTrip() {
        var m = new LinkedHashMap<String, Object>();
        m.put("a b", "中&=+%");
        m.put("e", "");
        m.put("n", null);
        // The null value is dropped and the empty one kept. The key with a space and the value
        // with reserved characters come back unchanged.
        assertEquals("{a b=中&=+%, e=}", Utils.getParamsMapByUrl(Utils.getUrlParamsByMap(m)).toString());
        // A key with no = decodes to an empty value, and %41 decodes to A.
        assertEquals("{x=, y=A}", Utils.getParamsMapByUrl("x&y=%41").toString());
    }
}
