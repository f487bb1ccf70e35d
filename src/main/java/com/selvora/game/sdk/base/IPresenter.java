package com.selvora.game.sdk.base;

import android.os.Bundle;

import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The ids from the settings and the state of the logged-in user.
 */
public interface IPresenter {

    int getGameId();

    String getDeviceId();

    String getAgentId();

    String getSiteId();

    int getChannelId();

    LoginResultBean getUserInfo();

    void setUserInfo(LoginResultBean userInfo);

    /**
     * The saved account, or null.
     */
    AccountInfo getAccount();

    /**
     * Saved only while auto-login is on; a null name removes it.
     */
    void setAccount(String name, String password);

    YJToken getToken();

    void setToken(YJToken token);

    boolean isLogged();

    boolean userRealNameVerified();

    /**
     * The login's extra, or null before a login.
     */
    Bundle getExtra();

    /**
     * The extra's hide_window flag, or the given value before a login.
     */
    boolean hideWindow(boolean defaultValue);

    void dispatchEvent(int code, Bundle bundle);
}
