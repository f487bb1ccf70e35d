/*
 * Persists SDK settings, the remembered login, cached game coin data and per-user prompt flags in
 * an app-private SharedPreferences file, "yjsdk.xml" by default. Every write goes through an
 * Editor finished by a synchronous commit. The generic save and get pick the typed put or get call
 * from the runtime class of the value or default. Many prompt helpers build their keys from the
 * account name returned by getAccount, so their results depend on whether saveAccount has stored a
 * name and password, which it does only while the auto-login flag is true. Several getters are
 * read-and-clear: they return the stored flag and then overwrite it, so the next call sees the
 * opposite.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;

import java.util.Date;

public class YJSharePreferences {

    public static final String IS_AUTO_LOGIN = "yj_is_auto_login";
    public static final String DEVICE_ID = "yj_imei";
    public static final String ACCOUNT_NAME = "yj_account_name";
    public static final String ACCOUNT_PWD = "yj_account_pwd";
    public static final String CUSTOMER_SERVICE_QQ = "yj_customer_qq";
    public static final String CUSTOMER_SERVICE_PHONENUM = "yj_customer_phonenum";
    public static final String CUSTOMER_SERVICE_URL = "yj_customer_url";
    public static final String HOTFIX_OPEN = "yj_hotfix_open";
    /**
     * The helpers below use these keys as prefixes, joining them with "_" and a phone number, app
     * id or user name so that each user gets a separate entry.
     */
    private static final String NOT_BIND_LAST_TIME = "yj_not_bind_last_time";
    private static final String IS_NEVER_REMINDER_BIND = "yj_is_never_reminder_bind";
    private static final String LAST_SHOW_MENU_DIALOG_TIME = "mh_last_show_menu_dialog_time";
    private static final String LAST_SHOW_MENU_DIALOG_TIME_V2 = "mh_last_show_menu_dialog_time_v2";
    private static final String USERINFO_SHOW_REDPOINT_COUNT = "hx_userinfo_show_redpoint_count";
    private static final String BINDING_PHONE_FLAG_INDEX = "binding_phone_flag_index";
    private static final String BINDING_PHONE_FLAG = "binding_phone_flag";
    private static final String IS_FIRST_REGIST_ACCOUNT = "is_first_regist_account";
    private static final String IS_FIRST_REGIST_ACCOUNT_TIME = "is_first_regist_account_time";
    public static final String IS_UPLOAD_SERVER = "yj_is_upload";
    public static final String PAY_PRICE = "yj_pay_price";
    public static final String PHONE_BATTERY = "yj_phone_battery";
    public static final String GAORE_ROLENAME = "game_role";
    public static final String GAORE_JUMP_FCM = "yj_jump_fcm";

    /**
     * Fixed keys, written together by setCoinInfo and read back by getCoinInfo.
     */
    private static final String GAME_NAME = "yj_game_name";
    private static final String GAME_ID = "yj_game_id";
    private static final String GAME_KEY = "yj_game_key";
    private static final String GAME_COIN_NAME = "yj_coin_name";
    private static final String GAME_COIN_EXCHANGE_RATE = "yj_exchange_rate";
    private static final String GAME_RATE = "yj_rate";
    /**
     * Placed between a prefix and its suffix by isOverTime, isNeverReminder and
     * isFirstAccountTime; the other helpers hard-code "_" in their format strings, so both produce
     * the same key shape.
     */
    private static final String SEPARATE = "_";

    /**
     * Default file, used by getString, getInt, getBoolean, remove and the three-argument save and
     * get.
     */
    private static final String SP_FILE_NAME = "yjsdk.xml";

    private static SharedPreferences getSharedPreferences(Context ctx) {
        return getSharedPreferences(ctx, SP_FILE_NAME);
    }

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences getSharedPreferences(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Chooses the typed put from the runtime class of value; any other type, including null,
     * writes nothing but still commits. commit is synchronous and blocks the calling thread until
     * the file is written.
     */
    public static <T> void save(Context ctx, String name, String key, T value) {
        SharedPreferences preferences = getSharedPreferences(ctx, name);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }

        editor.commit();
    }

    public static <T> void save(Context ctx, String key, T value) {
        save(ctx, SP_FILE_NAME, key, value);
    }

    /**
     * Missing keys read as "", 0 or false here, so a caller cannot tell an absent entry from a
     * stored default value.
     */
    public static String getString(Context ctx, String key) {
        return getSharedPreferences(ctx).getString(key, "");
    }

    public static int getInt(Context ctx, String key) {
        return getSharedPreferences(ctx).getInt(key, 0);
    }

    public static Boolean getBoolean(Context ctx, String key) {
        return getSharedPreferences(ctx).getBoolean(key, false);
    }

    /**
     * All six coin fields go into one commit; resultBean must not be null.
     */
    public static void setCoinInfo(Context ctx, CoinInfoResultBean resultBean) {
        SharedPreferences preferences = getSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GAME_COIN_EXCHANGE_RATE, resultBean.getExchangeRate());
        editor.putString(GAME_COIN_NAME, resultBean.getbName());
        editor.putString(GAME_NAME, resultBean.getName());
        editor.putString(GAME_ID, resultBean.getAppid());
        editor.putString(GAME_KEY, resultBean.getAppkey());
        editor.putFloat(GAME_RATE, resultBean.getRate());
        editor.commit();
    }

    //取游戏币信息，比例固定为1
    public static CoinInfoResultBean getCoinInfo(Context ctx) {
        // The defaults here are null rather than "", so absent string fields come back as null.
        SharedPreferences preferences = getSharedPreferences(ctx);
        CoinInfoResultBean bean = new CoinInfoResultBean();
        bean.setExchangeRate(preferences.getString(GAME_COIN_EXCHANGE_RATE, null));
        bean.setbName(preferences.getString(GAME_COIN_NAME, null));
        bean.setName(preferences.getString(GAME_NAME, null));
        bean.setAppid(preferences.getString(GAME_ID, null));
        bean.setAppkey(preferences.getString(GAME_KEY, null));
        bean.setRate(1);
        return bean;
    }


    //取用户信息，没有返回空
    public static AccountInfo getAccount(Context ctx) {
        // Both fields must be non-empty; a stored name without a password, or the reverse, gives
        // the same null result as nothing saved.
        SharedPreferences preferences = getSharedPreferences(ctx);
        AccountInfo accountInfo = null;
        String name = preferences.getString(ACCOUNT_NAME, null);
        String pwd = preferences.getString(ACCOUNT_PWD, null);

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            accountInfo = new AccountInfo();
            accountInfo.setName(name);
            accountInfo.setPassword(pwd);
        }
        return accountInfo;
    }

    /**
     * Nothing is written unless IS_AUTO_LOGIN is already true, so that flag must be saved before
     * this call. A null account removes both entries, after which getAccount returns null.
     */
    public static void saveAccount(Context ctx, AccountInfo account) {
        SharedPreferences preferences = getSharedPreferences(ctx);
        boolean isAuto = preferences.getBoolean(IS_AUTO_LOGIN, false);
        if (isAuto) {
            SharedPreferences.Editor editor = preferences.edit();
            if (account == null) {
                editor.remove(ACCOUNT_NAME);
                editor.remove(ACCOUNT_PWD);
            } else {
                editor.putString(ACCOUNT_NAME, account.getName());
                editor.putString(ACCOUNT_PWD, account.getPassword());
            }

            editor.commit();
        }
    }

    public static boolean isOverTime(Context ctx, String phoneNumber, int maxTime) {
        boolean isOverTime = false;

        // Example: phoneNumber "123" gives the key "yj_not_bind_last_time_123".
        String key = String.format("%s%s%s", NOT_BIND_LAST_TIME, SEPARATE, phoneNumber);
        String last_time = getString(ctx, key);
        String curr_time = "" + (new Date().getTime());
        // True on the first call, or when more than maxTime hours have passed since the stored
        // stamp; a true result also stores the current time, which restarts the window. The 60L
        // makes the product a long. Example with maxTime 24: the limit is 86,400,000 ms, so a
        // stored 1000000000000 and a current 1000086400001 differ by 86,400,001 and the method
        // returns true.
        if (last_time.equals("") || (Long.valueOf(curr_time) - Long.valueOf(last_time)) > maxTime * 60L * 60 * 1000) {
            isOverTime = true;
            save(ctx, key, curr_time);
        }
        return isOverTime;
    }

    /**
     * An absent entry reads as false.
     */
    public static boolean isNeverReminder(Context ctx, String phoneNumber) {
        String key = String.format("%s%s%s", IS_NEVER_REMINDER_BIND, SEPARATE, phoneNumber);
        return getBoolean(ctx, key);
    }

    public static void setNeverReminder(Context ctx, String phoneNumber, boolean value) {
        String key = String.format("%s%s%s", IS_NEVER_REMINDER_BIND, SEPARATE, phoneNumber);
        save(ctx, key, value);
    }

    /*
     *获取是否需要显示公众号的弹窗
     * @param appId 游戏id
     * @return true 表示还没有显示过
     * */
    public static boolean getLastShowMenuTime(Context ctx, int appId) {
        // Example key for appId 5 and account "abc": "mh_last_show_menu_dialog_time_v2_5_abc".
        // With no saved account the method returns true.
        boolean show = true;
        Boolean lastShowTime = false;
        if (getAccount(ctx) != null)
            lastShowTime = get(ctx, String.format("%s_%s_%s", LAST_SHOW_MENU_DIALOG_TIME_V2, appId, getAccount(ctx).getName()), false);
        if (lastShowTime)
            show = false;
        return show;
    }

    /**
     * 记录gzh显示
     *
     * @param appId
     */
    public static void updateLastShowMenuTime(Context ctx, int appId) {
        // Stores true under the key that getLastShowMenuTime reads, so later calls return false
        // for this app and account. Does nothing when no account is saved.
        if (getAccount(ctx) != null)
            save(ctx, String.format("%s_%s_%s", LAST_SHOW_MENU_DIALOG_TIME_V2, appId, getAccount(ctx).getName()), true);
    }

    /**
     * 获取现在是否需要显示绑定手机flag ，index 会用
     *
     * @param uname
     * @return true 是第一次显示
     */
    public static boolean getShowBindingPhoneFlagIndex(Context ctx, String uname) {
        // The first call for a user returns the default true and stores false, so later calls
        // return false. The index variant and the plain variant use separate keys, so each one is
        // used up independently.
        Boolean phoneFlag = get(ctx, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, uname), true);
        save(ctx, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, uname), false);//每次用完后update为false
        return phoneFlag;
    }

    /**
     * 获取现在是否需要显示绑定手机flag ，
     *
     * @param uname
     * @return true 是第一次显示
     */
    public static boolean getShowBindingPhoneFlag(Context ctx, String uname) {
        Boolean phoneFlag = get(ctx, String.format("%s_%s", BINDING_PHONE_FLAG, uname), true);
        save(ctx, String.format("%s_%s", BINDING_PHONE_FLAG, uname), false);//每次用完后update为false
        return phoneFlag;
    }

    /**
     * 返回当前账号是不是第一次
     * true 第一次
     *
     * @param uname
     */
    public static boolean isFirstAccount(Context ctx, String uname) {
        // The key joins uname with the saved account name; with no saved account the name part is
        // empty, for example "is_first_regist_account_u1_". Only the first call for each pair
        // returns true.
        String name = getAccount(ctx) == null ? "" : getAccount(ctx).getName();
        Boolean flag = get(ctx, String.format("%s_%s_%s", IS_FIRST_REGIST_ACCOUNT, uname, name), true);
        save(ctx, String.format("%s_%s_%s", IS_FIRST_REGIST_ACCOUNT, uname, name), false);//只让返回第一次拉取时候
        return flag;
    }

    //以 maxTime 小时为一个时间段，进入新的时间段时返回 true
    public static boolean isFirstAccountTime(Context ctx, String phoneNumber, int maxTime) {
        String name = getAccount(ctx) == null ? "" : getAccount(ctx).getName();
        String key = String.format("%s%s%s", IS_FIRST_REGIST_ACCOUNT_TIME, SEPARATE, name);
        //上次记录的时间段
        String lastTime = getString(ctx, key);
        //当前时间所在的时间段
        String currTime = "" + (((new Date().getTime()) / (maxTime * 60L * 60 * 1000)));
        boolean isOverTime = false;
        // With maxTime 24, calls at 23:00 and at 01:00 UTC the next day fall into different
        // periods, so both return true although they are two hours apart; a second call within the
        // same period returns false.
        if (lastTime.equals("") || (Long.valueOf(currTime) - Long.valueOf(lastTime)) > 0) {
            isOverTime = true;
            save(ctx, key, currTime);
        }
        Log.d("save " + key + "--->" + isOverTime);
        return isOverTime;
    }

    /**
     * The count defaults to 1 and is raised by updateShowMyAccountRedPCount. It reaches 4 after
     * three updates, and then the result turns false. With no saved account the count stays 0, so
     * the result is true.
     */
    public static boolean isShowMyAccountRedP(Context context) {
        int count = 0;
        if (getAccount(context) != null)
            count = get(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName()), 1);
        return count <= 3;
    }

    public static void updateShowMyAccountRedPCount(Context ctx) {
        if (getAccount(ctx) != null) {
            // Reads with default 1 and stores count + 1, so the first update stores 2.
            int count = get(ctx, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(ctx).getName()), 1);
            save(ctx, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(ctx).getName()), count + 1);
        }
    }

    public static <T> T get(Context ctx, String key, T defaultObject) {
        return get(ctx, SP_FILE_NAME, key, defaultObject);
    }

    /**
     * The branch is chosen by the class of defaultObject; a null default or any other type returns
     * the default without reading. If the stored value has a different type than the default, the
     * SharedPreferences getter throws ClassCastException.
     */
    public static <T> T get(Context ctx, String name, String key, T defaultObject) {
        SharedPreferences preferences = getSharedPreferences(ctx, name);

        if (defaultObject instanceof Integer) {
            defaultObject = (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Long) {
            defaultObject = (T) Long.valueOf(preferences.getLong(key, (Long) defaultObject));
        } else if (defaultObject instanceof Boolean) {
            defaultObject = (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultObject));
        } else if (defaultObject instanceof Float) {
            defaultObject = (T) Float.valueOf(preferences.getFloat(key, (Float) defaultObject));
        } else if (defaultObject instanceof String) {
            defaultObject = (T) preferences.getString(key, (String) defaultObject);
        }

        return defaultObject;
    }

    /**
     * Acts on the default file only.
     */
    public static void remove(Context ctx, String key) {
        SharedPreferences preferences = getSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
