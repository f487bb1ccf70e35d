/*
 * Implements IPresenter for the SDK. The game, agent, site and channel ids come from the
 * YJSDKParams config. The device id and the saved account live in YJSharePreferences, while the
 * user info and token are held only in memory. setUserInfo also copies the user name into YJState.
 * getExtra turns the server's untyped extra map into a Bundle, which hideWindow reads.
 * dispatchEvent broadcasts an event code plus extras to this app's own package.
 */
package com.selvora.game.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

import java.util.Map;
import java.util.UUID;

public class YJPresenter implements IPresenter {

    /**
     * The broadcast that carries SDK events; the code is under "code".
     */
    public static final String ACTION_EVENT = "com.selvora.sdk.ACTION_EVENT";

    private final Context context;
    private final YJSDKParams params;
    /**
     * Null until setUserInfo is called; getExtra, hideWindow and userRealNameVerified each handle
     * the null case.
     */
    private LoginResultBean userInfo;
    /**
     * isLogged is true exactly when this is non-null, and only setToken changes it.
     */
    private YJToken token;

    public YJPresenter(Context context, YJSDKParams params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public int getGameId() {
        return params.getInt("YJ_GAME_ID");
    }

    /**
     * Made once per install and kept in the preferences.
     */
    @Override
    public String getDeviceId() {
        String id = YJSharePreferences.getString(context, YJSharePreferences.DEVICE_ID);
        // TextUtils.isEmpty covers both null and "". Either one is replaced by a random UUID that
        // is saved, so later calls return that same id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            YJSharePreferences.save(context, YJSharePreferences.DEVICE_ID, id);
        }
        return id;
    }

    @Override
    public String getAgentId() {
        return params.getString("YJ_AGENT_ID");
    }

    @Override
    public String getSiteId() {
        return params.getString("YJ_SITE_ID");
    }

    @Override
    public int getChannelId() {
        return params.getInt("YJ_CHANNEL_ID");
    }

    @Override
    public LoginResultBean getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(LoginResultBean userInfo) {
        this.userInfo = userInfo;
        // Keeps YJState's user name in step with this object; passing null clears both.
        YJState.get().setUname(userInfo == null ? null : userInfo.getUname());
    }

    @Override
    public AccountInfo getAccount() {
        return YJSharePreferences.getAccount(context);
    }

    @Override
    public void setAccount(String name, String password) {
        // A null name saves a null account and ignores the password. A non-null name saves the
        // name and password together, even if the password is null.
        AccountInfo account = null;
        if (name != null) {
            account = new AccountInfo();
            account.setName(name);
            account.setPassword(password);
        }
        YJSharePreferences.saveAccount(context, account);
    }

    @Override
    public YJToken getToken() {
        return token;
    }

    @Override
    public void setToken(YJToken token) {
        this.token = token;
    }

    @Override
    public boolean isLogged() {
        return token != null;
    }

    @Override
    public boolean userRealNameVerified() {
        // Verification is judged only by a non-empty year of birth, so a missing user counts as
        // unverified.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getYearOfBirth());
    }

    @Override
    public Bundle getExtra() {
        // Returns null rather than an empty Bundle when there is no user; hideWindow relies on
        // this to fall back to its default.
        if (userInfo == null) return null;
        Bundle extra = new Bundle();
        if (userInfo.getExtra() != null) {
            for (Map.Entry<String, Object> e : userInfo.getExtra().entrySet()) {
                Object v = e.getValue();
                // Booleans stay booleans. Any Number is narrowed to int, so 2.7 becomes 2 and a
                // long above Integer.MAX_VALUE wraps. Other non-null values become strings, and
                // null values are skipped.
                if (v instanceof Boolean) extra.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Number) extra.putInt(e.getKey(), ((Number) v).intValue());
                else if (v != null) extra.putString(e.getKey(), String.valueOf(v));
            }
        }
        return extra;
    }

    @Override
    public boolean hideWindow(boolean defaultValue) {
        Bundle extra = getExtra();
        // When a user exists but hide_window is missing or not a boolean, getBoolean gives false,
        // not defaultValue.
        return extra == null ? defaultValue : extra.getBoolean("hide_window");
    }

    @Override
    public void dispatchEvent(int code, Bundle bundle) {
        // setPackage limits delivery to this app. The bundle's entries are merged in after "code",
        // so a bundle key named code replaces it.
        Intent intent = new Intent(ACTION_EVENT).setPackage(context.getPackageName()).putExtra("code", code);
        if (bundle != null) intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
