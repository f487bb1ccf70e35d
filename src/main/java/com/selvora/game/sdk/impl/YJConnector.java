/*
 * Implements the server calls by posting forms through BaseService.post and decoding each answer
 * into the given type. Each request goes through call, which builds the form on the calling
 * thread, and then doRequest, which runs it on one shared background thread. doRequest hands the
 * result, or null after an exception, to the callback on the main thread. Some callbacks are
 * wrapped by data, which unwraps a successful answer's payload.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.game.sdk.net.model.ShowPopImgResultBean;
import com.selvora.game.sdk.net.service.BaseService;
import com.selvora.mobile.utils.YJSharePreferences;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server's calls. Every form carries game_id and device_id, and sessionid once logged in.
 */
public class YJConnector extends BaseService implements IConnector {

    /**
     * Static and single-threaded, so requests from every connector run one at a time in the order
     * submitted, and a slow request holds up all later ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Built once for answers whose data is an integer, and used by pay and antiAddiction.
     */
    private static final Type INT_RESULT = new TypeToken<BaseResultBean<Integer>>() {
    }.getType();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final IPresenter presenter;
    /**
     * Receives only requestToken's answers, already unwrapped to a YJToken or null.
     */
    private final RequestCallback tokenListener;

    public YJConnector(Context context, IPresenter presenter, RequestCallback tokenListener) {
        this.context = context;
        this.presenter = presenter;
        this.tokenListener = tokenListener;
    }

    @Override
    public <T> void doRequest(final String flag, final IRequest<T> request, final RequestCallback callback) {
        EXECUTOR.execute(() -> {
            // Stays null when the request throws, so callers see null both for a failed request
            // and for a null answer.
            T result = null;
            try {
                result = request.execute();
            } catch (Exception e) {
                Log.w(flag + " failed: " + e);
            }
            final T answer = result;
            mainHandler.post(() -> {
                // A null callback is allowed; the request still runs and its answer is dropped.
                if (callback != null) callback.onRequestFinished(flag, answer);
            });
        });
    }

    /**
     * Posts to the path, the form built now from the given key and value pairs.
     */
    private void call(String flag, String path, Type type, RequestCallback callback, Object... pairs) {
        final Map<String, Object> args = new HashMap<>();
        // The fixed fields go in first, so a pair with the same key, such as game_id, would
        // replace one. sessionid is added only once user info is set.
        args.put("game_id", presenter.getGameId());
        args.put("device_id", presenter.getDeviceId());
        // The session is read when call runs, not later when the request executes on the worker
        // thread.
        if (presenter.getUserInfo() != null) args.put("sessionid", presenter.getUserInfo().getSessionid());
        // pairs must alternate a String key and its value. For example, login passes uname, name,
        // pwd, password, which gives two form fields.
        for (int i = 0; i < pairs.length; i += 2) args.put((String) pairs[i], pairs[i + 1]);
        doRequest(flag, () -> post(path, args, type), callback);
    }

    /**
     * Hands on the answer's data, or null unless ret is 1.
     */
    private static RequestCallback data(final RequestCallback callback) {
        return (flag, obj) -> {
            BaseResultBean<?> result = (BaseResultBean<?>) obj;
            // A ret other than 1, or a null answer, passes null, so the wrapped callback cannot
            // tell a failure from a missing payload. The wrapped callback must not be null.
            callback.onRequestFinished(flag, result != null && result.ret == 1 ? result.data : null);
        };
    }

    @Override
    public void getShowPopImage(RequestCallback callback) {
        call("getShowPopImage", "/api/notice.php", ShowPopImgResultBean.class, callback);
    }

    @Override
    public void getRandomAccount(Activity activity, RequestCallback callback) {
        call("getRandomAccount", "/api/user/guest.php", FastRegResultBean.class, callback);
    }

    @Override
    public void getHistoryAccount(Activity activity, RequestCallback callback) {
        // Wrapped by data, so the callback gets the account list or null.
        call("getHistoryAccount", "/api/user/history.php",
                new TypeToken<BaseResultBean<List<AccountInfo>>>() {
                }.getType(), data(callback));
    }

    @Override
    public void login(Activity activity, String name, String password, RequestCallback callback) {
        // The answer is not stored here; sessionid appears in later forms only after
        // presenter.setUserInfo is called.
        call("login", "/api/user/login.php", LoginResultBean.class, callback, "uname", name, "pwd", password);
    }

    @Override
    public void register(String name, String password, String phone, String code, RequestCallback callback) {
        call("register", "/api/user/register.php", LoginBaseResultBean.class, callback,
                "uname", name, "pwd", password, "phone", phone, "code", code);
    }

    @Override
    public void requestToken(String loginParams) {
        // The answer goes through data to tokenListener, so BaseSDK.onTokenResult sees a YJToken,
        // or null when ret is not 1 or the request failed. loginParams is sent as the single data
        // field.
        call("requestToken", "/api/user/token.php", new TypeToken<BaseResultBean<YJToken>>() {
        }.getType(), data(tokenListener), "data", loginParams);
    }

    @Override
    public void getRealNameState(RequestCallback callback) {
        call("getRealNameState", "/api/user/realname_state.php", RealNameVerifiedResultBean.class, callback);
    }

    @Override
    public void realNameVerify(String realName, String idCard, RequestCallback callback) {
        call("realNameVerify", "/api/user/realname.php", LoginBaseResultBean.class, callback,
                "real_name", realName, "id_card", idCard);
    }

    @Override
    public void antiAddiction(String userId, String birthday, RequestCallback callback) {
        call("antiAddiction", "/api/user/anti_addiction.php", INT_RESULT, callback,
                "user_id", userId, "birthday", birthday);
    }

    @Override
    public void requestCode(String phone, RequestCallback callback) {
        call("requestCode", "/api/user/send_code.php", LoginBaseResultBean.class, callback, "phone", phone);
    }

    @Override
    public void requestBindPhone(String code, RequestCallback callback) {
        call("requestBindPhone", "/api/user/bind_phone.php", LoginBaseResultBean.class, callback, "code", code);
    }

    /**
     * Keeps the contact (qq, phone, url) in the preferences.
     */
    @Override
    public void getCustomerServiceContact(Activity activity, String username, String roleId, String roleName,
                                          String serverId, final RequestCallback callback) {
        call("getCustomerServiceContact", "/api/service_contact.php",
                new TypeToken<BaseResultBean<Map<String, String>>>() {
                }.getType(), data((flag, obj) -> {
                    @SuppressWarnings("unchecked")
                    Map<String, String> contact = (Map<String, String>) obj;
                    if (contact != null) {
                        // contact.get gives null for an absent key, and that null is what is
                        // passed to save.
                        YJSharePreferences.save(context, YJSharePreferences.CUSTOMER_SERVICE_QQ, contact.get("qq"));
                        YJSharePreferences.save(context, YJSharePreferences.CUSTOMER_SERVICE_PHONENUM, contact.get("phone"));
                        YJSharePreferences.save(context, YJSharePreferences.CUSTOMER_SERVICE_URL, contact.get("url"));
                    }
                    // Runs whether or not the request succeeded, passing the contact map or null.
                    if (callback != null) callback.onRequestFinished(flag, contact);
                }), "uname", username, "role_id", roleId, "role_name", roleName, "server_id", serverId);
    }

    @Override
    public void logout(Activity activity, RequestCallback callback) {
        // Sends only the fixed fields, so the session named is the sessionid the presenter holds
        // when call runs.
        call("logout", "/api/user/logout.php", LoginBaseResultBean.class, callback);
    }

    /**
     * Answers the order's state: data 1 when paid.
     */
    @Override
    public void pay(YJPayParams params, RequestCallback callback) {
        // price and buy_num go out as integers, for example 6 and 1 for the example's 60 gems. The
        // callback receives the raw integer result.
        call("pay", "/api/pay/order.php", INT_RESULT, callback, "product_id", params.getProductId(),
                "product_name", params.getProductName(), "price", params.getPrice(), "buy_num", params.getBuyNum());
    }

    @Override
    public void submitRoleData(YJUserExtraData data, RequestCallback callback) {
        // Every field of the role report goes out, including the type code; BaseSDK passes a null
        // callback, so the answer is dropped.
        call("submitRoleData", "/api/role/submit.php", LoginBaseResultBean.class, callback,
                "data_type", data.getDataType(), "role_id", data.getRoleID(), "role_name", data.getRoleName(),
                "role_level", data.getRoleLevel(), "server_id", data.getServerID());
    }

    @Override
    public void requestReportLevel(String name, int price, RequestCallback callback) {
        call("requestReportLevel", "/api/pay/report_level.php", ReportLevelResultBean.class, callback,
                "uname", name, "price", price);
    }
}
