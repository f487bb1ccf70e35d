/*
 * The contract for the server calls. doRequest runs any request off the main thread and posts its
 * result back. Each named call sends one request and reports through its own callback, except
 * requestToken, whose answer goes to a listener fixed when the connector is built.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.RequestCallback;

/**
 * The server's calls. Each runs off the main thread and answers on it, with null on failure.
 */
public interface IConnector {

    /**
     * Runs on the worker thread and may block; whatever it returns is what the callback receives.
     */
    interface IRequest<T> {
        T execute() throws Exception;
    }

    <T> void doRequest(String flag, IRequest<T> request, RequestCallback callback);

    void getShowPopImage(RequestCallback callback);

    void getRandomAccount(Activity activity, RequestCallback callback);

    void getHistoryAccount(Activity activity, RequestCallback callback);

    void login(Activity activity, String name, String password, RequestCallback callback);

    void register(String name, String password, String phone, String code, RequestCallback callback);

    /**
     * Its answer goes to the token listener that the connector was built with.
     */
    void requestToken(String loginParams);

    void getRealNameState(RequestCallback callback);

    void realNameVerify(String realName, String idCard, RequestCallback callback);

    void antiAddiction(String userId, String birthday, RequestCallback callback);

    void requestCode(String phone, RequestCallback callback);

    void requestBindPhone(String code, RequestCallback callback);

    void getCustomerServiceContact(Activity activity, String username, String roleId, String roleName,
                                   String serverId, RequestCallback callback);

    void logout(Activity activity, RequestCallback callback);

    /**
     * The callback gets the raw answer; BaseSDK counts it as paid only when ret and data are both
     * 1.
     */
    void pay(YJPayParams params, RequestCallback callback);

    void submitRoleData(YJUserExtraData data, RequestCallback callback);

    void requestReportLevel(String name, int price, RequestCallback callback);
}
