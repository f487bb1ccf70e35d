/*
 * Drives account login, logout and the post-login float window on top of BaseSDK. login may show a
 * notice image first; otherwise it logs in with the saved account, or opens the login screen. The
 * login screen is prefilled from account history or from a freshly generated guest account. A
 * successful login stores the user, runs a real-name check and requests a token. After the base
 * class reports login success, the real-name state decides between an anti-addiction check and
 * showing the float view, its menus and the bind-phone prompts. The isLogging and
 * isAntiAddictionLimit flags carry state between these asynchronous callbacks.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.ActionCode;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.ShowPopImgResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.impl.YJSDKUIImpl;

import java.util.List;

class YJSDK extends BaseSDK {

    // key: 是否第一次登录
    static final String IS_FIRST_LOGIN = "YJSDK." + "yj_first_login";

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static YJSDK getInstance() {
        if (instance == null) {
            instance = new YJSDK();
        }
        return instance;
    }

    private static YJSDK instance;

    private YJSDKUI ui;
    /**
     * Set while a login-related request is in flight, so a repeated login call is ignored. Each
     * request callback clears it again.
     */
    private boolean isLogging = false;
    private boolean isShowAccount = false;
    /**
     * Set when the anti-addiction check refuses play. The next login call consumes it and stops,
     * instead of logging in again.
     */
    private boolean isAntiAddictionLimit = false;

    @Override
    protected boolean onPostInit(YJSDKParams params) {

        // The UI and its listener are created only once, even if init runs again.
        if (ui == null) {
            //初始化UI
            ui = new YJSDKUIImpl(iPresenter);
            ui.addActionListener("YJSDKActionListener",
                    new YJSDKActionListener(this, iPresenter, iConnector, ui));
        }

        return true;
    }

    @Override
    protected YJSDKUI getOwnerUI() {
        return ui;
    }

    /**
     * ************************ action begin *******************************************
     */

    @Override
    public void login(final Activity activity) {

        // Works through guards first, then asks whether a notice image must be shown. Only when it
        // is not shown does doLogin continue the flow.
        Log.d("YJSDK:login");

        // Trace: onPostAntiAddictionInterrupt(false) sets this flag, logs out, and then calls
        // login. That login lands here, clears the flag, hides progress and returns, so the user
        // is not logged straight back in.
        if (isAntiAddictionLimit) {
            isAntiAddictionLimit = false;
            getOwnerUI().dismissProgress();
            return;
        }

        // When isShowTimeLimitTips() returns true, login stops the same way, without starting a
        // request.
        if (isShowTimeLimitTips()) {
            isAntiAddictionLimit = false;
            getOwnerUI().dismissProgress();
            return;
        }

        if (isLogging) {
            Log.w("YJSDK:logging");
            return;
        }

        // Set before the request, so a second tap while the notice check runs is dropped by the
        // guard above.
        isLogging = true;

        getOwnerUI().showProgress(activity, "正在加载数据...");
        iConnector.getShowPopImage(new RequestCallback() {

            @Override
            public void onRequestFinished(String flag, Object obj) {

                getOwnerUI().dismissProgress();

                ShowPopImgResultBean result = (ShowPopImgResultBean) obj;

                // When a notice image is shown, login ends here with isLogging cleared, and the
                // float view is hidden while the notice activity is up. Any other reply, including
                // null, continues to doLogin.
                if (result != null && result.getShow() == 1) {
                    isLogging = false;
                    getOwnerUI().hideFloatView();
                    getOwnerUI().startGameNotifyActivity(activity, result.getImg());
                } else {
                    doLogin(activity);
                }
            }
        });
    }

    void doLogin(Activity activity) {

        // A saved account is logged in directly with no callback. Without one, the login screen
        // opens.
        if (iPresenter.getAccount() != null) {
            requestLogin(activity, iPresenter.getAccount().getName(), iPresenter.getAccount().getPassword(), null);

        } else {
            startLauncher(activity, false);
        }
    }

    private void startLauncher(Activity activity, boolean isFirstLogin) {

        // true shows the welcome screen with login, register and guest choices; false goes
        // straight to the account-history login screen.
        if (isFirstLogin) {
            // 显示欢迎界面
            showWelcomeDialog(activity);

        } else {
            showLogin(activity, null);
        }
    }

    private void showWelcomeDialog(final Activity activity) {

        // Cleared because the welcome screen waits on the user, and nothing is in flight.
        isLogging = false;

        getOwnerUI().showWelcomeDialog(activity, new YJWelcomeDialog.OnLoginClickListener() {

            @Override
            public void onClickLogin(IActionContainer actionContainer) {
                showLogin(activity, actionContainer);
            }

            @Override
            public void onClickRegister(IActionContainer actionContainer) {
                getOwnerUI().showRegisterDialog(activity, 0, actionContainer);
            }

            @Override
            public void onClickGuest(IActionContainer actionContainer) {
                guestLogin(activity, null);
            }
        });
    }

    /**
     * 显示登录界面
     */
    private void showLogin(final Activity activity, final IActionContainer iactionContainer) {

        // Loads the account history. The first entry with a non-empty name prefills the login
        // dialog, and the whole list is offered as records.
        getOwnerUI().showProgress(activity, "正在加载数据...");
        isLogging = true;
        iConnector.getHistoryAccount(activity, new RequestCallback() {

            @Override
            public void onRequestFinished(String flag, Object obj) {

                isLogging = false;
                List<AccountInfo> accounts = (List<AccountInfo>) obj;

                AccountInfo account = Utils.getElementByList(accounts, 0);
                if (account != null && !TextUtils.isEmpty(account.getName())) {
                    String name = account.getName();
                    String password = account.getPassword();
                    showLoginDialog(activity, name, password, accounts, iactionContainer);
                } else {
                    // With no usable history, a guest account is fetched with a callback. Because
                    // of that callback, guestLogin only hands the result back, and the generated
                    // name and password prefill the dialog instead of logging in. If either value
                    // is empty, the dialog opens blank with no records.
                    guestLogin(activity, new DefaultCallback<FastRegResultBean>() {
                        @Override
                        public void onResult(String flag, FastRegResultBean result) {
                            String name = "";
                            String password = "";
                            if (result != null && !TextUtils.isEmpty(result.getUname())
                                    && !TextUtils.isEmpty(result.getPwd())) {
                                name = result.getUname();
                                password = result.getPwd();
                            }
                            showLoginDialog(activity, name, password, null, iactionContainer);
                        }

                    });

                }

            }
        });
    }

    /**
     * Without a callback, a valid generated account is announced as registered (action 0) and
     * logged in. A successful login sets the account state. An empty or missing account falls back
     * to the login screen. With a callback, the result is only passed on.
     */
    void guestLogin(final Activity activity, final DefaultCallback<FastRegResultBean> callback) {

        isLogging = true;
        getRandomAccount(activity, new DefaultCallback<FastRegResultBean>() {

            @Override
            public String getNullTips() {
                return "没有获得默认账号";
            }

            @Override
            public void onResult(String flag, final FastRegResultBean result) {

                isLogging = false;
                // Closes the progress shown by getRandomAccount before either branch continues.
                getOwnerUI().dismissProgress();
                if (callback != null) {
                    callback.onResult(flag, result);
                } else if (result != null && !TextUtils.isEmpty(result.getUname()) && !TextUtils.isEmpty(result.getPwd())) {
                    final String name = result.getUname();
                    final String pwd = result.getPwd();

                    dispatchRegisterEvent(name, 0);

                    requestLogin(activity, name, pwd, new RequestCallback() {

                        @Override
                        public void onRequestFinished(String flag, Object obj) {

                            LoginResultBean loginResult = (LoginResultBean) obj;
                            if (loginResult != null && loginResult.ret == 1) {
                                setShowAccountState(true);
                            }
                        }
                    });

                } else {
                    startLauncher(activity, false);
                }
            }
        });
    }

    /**
     * 分发注册事件
     */
    void dispatchRegisterEvent(String account, int action) {
        // Sends the account name and action code under these keys as a 10001 event through the
        // presenter.
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.account", account);
        bundle.putInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", action);
        iPresenter.dispatchEvent(10001, bundle);
    }

    void setShowAccountState(boolean state) {
        isShowAccount = state;
    }

    /**
     * Returns false at this level, so showFloatView takes the bind-phone branch unless a subclass
     * overrides this.
     */
    protected boolean isShowAccount() {
        return false;
    }

    private void showAccountDialog(final Activity activity, final String name, final String password) {
        // Cleared first, so the account dialog is shown once per flag set. When it is dismissed,
        // the bind-phone prompt follows.
        setShowAccountState(false);
        getOwnerUI().showAccountDialog(activity, name, password, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showBindPhoneTips(activity, name);
            }
        });
    }

    void getRandomAccount(Activity activity, RequestCallback callback) {
        getOwnerUI().showProgress(activity, "正在加载数据...");
        iConnector.getRandomAccount(activity, callback);
    }

    /**
     * Every reply hides progress and the float view. On success the user info, the account and the
     * first-login flag are saved before the real-name check. On failure all state is cleared and
     * the game receives an empty YJToken. The optional callback runs last in both cases and may
     * get a null result.
     */
    void requestLogin(final Activity activity, final String name, final String password, RequestCallback callback) {

        Log.d("YJRequestLogin ");

        isLogging = true;
        getOwnerUI().showProgress(activity, "正在登录...");
        iConnector.login(activity, name, password, new DefaultCallback<LoginResultBean>() {

            @Override
            public void onResult(String flag, LoginResultBean result) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                getOwnerUI().hideFloatView();
                if (result != null && result.ret == 1) {
                    iPresenter.setUserInfo(result);
                    iPresenter.setAccount(name, password);
                    YJSharePreferences.save(activity, IS_FIRST_LOGIN, false);

                    // The dialog is shown only when the server asks for verification
                    // (check_verified 1 or 2) and the presenter has no verified record. Otherwise
                    // the token is requested at once.
                    if (needRealNameVerified(result) && !iPresenter.userRealNameVerified()) {
                        showRealNameVerifyDialog(activity, result);
                    } else {
                        requestToken(result);
                    }

                } else {
                    Log.d("requestLogin Error");
                    clearAll();
                    if (sdkCallBack != null) {
                        sdkCallBack.onLoginResult(new YJToken());
                    }
                }

                if (callback != null) {
                    callback.onRequestFinished(flag, result);
                }
            }
        });
    }

    /**
     * Only 1 and 2 count. In showRealNameVerifyDialog, 1 still lets the user close the dialog and
     * continue, while 2 does not.
     */
    private boolean needRealNameVerified(LoginResultBean result) {
        return result.getCheck_verified() == 1 || result.getCheck_verified() == 2;
    }

    /**
     * Packs the user name, session id, device, agent, site and channel id into JSON; the channel
     * id is turned into a string. The result arrives through the connector, not here.
     */
    void requestToken(LoginResultBean result) {

        YJLoginParamsBean loginParam = new YJLoginParamsBean(
                result.getUname(),
                result.getSessionid(),
                iPresenter.getDeviceId(),
                iPresenter.getAgentId(),
                iPresenter.getSiteId(),
                "" + iPresenter.getChannelId());

        String jsonStrLogin = Utils.toJson(loginParam);
        Log.d("YJLoginParam built");
        Log.d("request token");

        getOwnerUI().showProgress(getMainActivity(), "正在登录...");
        iConnector.requestToken(jsonStrLogin);
    }

    /**
     * Prefers the container's activity and falls back to the main activity when the container, or
     * its activity, is null.
     */
    protected Activity getActivity(IActionContainer iactionContainer) {
        return iactionContainer != null && iactionContainer.getActivity() != null ?
                iactionContainer.getActivity() :
                getMainActivity();
    }
    /**
     * ************************ action end *******************************************
     */

    /**
     * ********************* callback begin ****************************************
     */
    @Override
    protected void onLoginResult(boolean isSuccess) {
        // Only a successful login moves on to the real-name check; a failure does nothing here.
        if (isSuccess) {
           checkRealNameState();
        }
    }

    @Override
    protected void onRealNameStateResult(boolean isSuccess, RealNameVerifiedResultBean realNameVerifiedResultBean) {
        if (isSuccess) {
            // Only a verified user whose loginLimitTime is 1 goes through the anti-addiction
            // check, using the token's user id and the reported birthday. Every other successful
            // reply shows the float view at once. A failed check logs the user out.
            if (realNameVerifiedResultBean.data.isVerified == 1 && realNameVerifiedResultBean.data.loginLimitTime == 1) {
                // 需要请求防沉迷开关
                antiAddictionInterrupt(String.valueOf(iPresenter.getToken().getUserID()), String.valueOf(realNameVerifiedResultBean.data.brithday), null);
            } else {
                showFloatView();
            }
        } else {
            logout(getMainActivity());
        }
    }

    @Override
    protected void onPostAntiAddictionInterrupt(boolean ret, int code, String msg) {
        // A passing check shows the float view. A refusal sets isAntiAddictionLimit, logs out, and
        // in the logout callback shows the time-limit tips and calls login, which the flag then
        // stops.
        if (ret) {
            showFloatView();
        } else {
            // 提示账号已处于登录限制模式。
            isAntiAddictionLimit = true;
            logout(getMainActivity(), new RequestCallback() {
                @Override
                public void onRequestFinished(String flag, Object obj) {
                    showTimeLimitTips(getMainActivity());
                    login(getMainActivity());
                }
            });
        }
    }

    private void showFloatView() {

        // Requests the customer-service contact for the token's user name, with empty extra fields
        // and no callback.
        iConnector.getCustomerServiceContact(getMainActivity(), iPresenter.getToken().getUsername(), "", "", "", null);

        if (isShowLoginWelcomeToast()) {
            getOwnerUI().showLoginWelcomeToast(getMainActivity(), iPresenter.getToken().getUsername());
        }

        // When hideWindow(true) is true, the float view, menus and prompts are all skipped, and
        // only onDisplayed runs.
        if (!iPresenter.hideWindow(true)) {
            Activity activity = getMainActivity();

            getOwnerUI().createFloatView(activity);

            // Runs after createFloatView, and its combined red-point result decides the float
            // view's tip.
            boolean isShowFloatRedPoint = updateMenuItems();

            getOwnerUI().updateFloatViewTip(isShowFloatRedPoint);

            // 更新扩展模块
            getOwnerUI().setFloatViewExtension(iPresenter.getExtra());

            // The account-dialog path returns before onDisplayed; its dismiss listener shows the
            // bind-phone prompt instead.
            if (isShowAccount()) {
                showAccountDialog(activity, iPresenter.getAccount().getName(), iPresenter.getAccount().getPassword());
                return;
            } else {
                showBindPhoneTips(activity, iPresenter.getUserInfo().getUname());
            }
        }

        onDisplayed();
    }

    /**
     * Hook run at the end of showFloatView, except on the account-dialog path.
     */
    protected void onDisplayed() {

    }

    /**
     * Sets which float-menu items are visible and which have red points, and returns true if any
     * red point is shown. Example: with no gzh keys, bindPhone 0 and the account preference true,
     * the result is true from the account item alone.
     */
    protected boolean updateMenuItems() {

        boolean isShowFloatRedPoint = false;

        // The gzh item is shown only when extra holds both a non-empty qrcode and a non-empty
        // name. Its red point comes from the stored last-show time for this game.
        if (iPresenter.getExtra() != null
                && !TextUtils.isEmpty(iPresenter.getExtra().getString("wx_gzh_qrcode"))
                && !TextUtils.isEmpty(iPresenter.getExtra().getString("wx_gzh_name"))) {
            getOwnerUI().setFloatViewMenuVisible(ActionCode.MENU_ITEM_GZH, true);

            isShowFloatRedPoint = YJSharePreferences.getLastShowMenuTime(getMainActivity(), iPresenter.getGameId());
            getOwnerUI().updateFloatViewMenuStatus(ActionCode.MENU_ITEM_GZH, isShowFloatRedPoint);

        } else {
            getOwnerUI().setFloatViewMenuVisible(ActionCode.MENU_ITEM_GZH, false);
        }
        // Mail and gift stay visible when extra is null, and are hidden only when their hide flag
        // is true.
        getOwnerUI().setFloatViewMenuVisible(ActionCode.MENU_ITEM_MAIL, iPresenter.getExtra() == null || !iPresenter.getExtra().getBoolean("hide_mail"));
        getOwnerUI().setFloatViewMenuVisible(ActionCode.MENU_ITEM_GIFT, iPresenter.getExtra() == null || !iPresenter.getExtra().getBoolean("hide_gift"));

        // The account red point needs an unbound phone (bindPhone != 1) and the stored
        // account-red-point preference.
        boolean isShowRedP = iPresenter.getUserInfo().getBindPhone() != 1
                && YJSharePreferences.isShowMyAccountRedP(getMainActivity());

        getOwnerUI().notifyFloatViewMenuChanged(ActionCode.MENU_ITEM_ACCOUNT, true, isShowRedP);

        return isShowFloatRedPoint || isShowRedP;
    }

    private void showBindPhoneTips(final Activity activity, String username) {
        // The positive button opens the bind-phone screen, passing BUTTON_NEGATIVE as the
        // container button argument.
        if (isShowBindPhone(activity, username)) {

            YJTipDialogFragment dialog = new YJTipDialogFragment();
            dialog.setDialogArguments(null,
                    ResLoader.get(activity).getString("yj_bind_phone_tips_text"), null, null,
                    ResLoader.get(activity).getString("hx_ggh_binding_phone_tip"));

            dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE);
                    getOwnerUI().showBindPhoneFragment(activity, bundle);
                }
            });
            dialog.show(activity);
        }
    }

    /**
     * Has two modes, chosen by is_hour_show_bpdialog; when the relevant flags are off it returns
     * false. Timed mode: a first account with is_show_bpdialog off never gets the prompt.
     * Otherwise the prompt needs an unbound phone, no never-remind choice, and the stored time
     * past show_bpdialog_limit_time. Plain mode needs is_show_bpdialog, an unbound phone and the
     * stored per-user flag.
     */
    protected boolean isShowBindPhone(Activity activity, String username) {
        boolean isShowBindPhone = false;
        if (iPresenter.getExtra().getBoolean("is_hour_show_bpdialog")) {
            int limit_time = iPresenter.getExtra().getInt("show_bpdialog_limit_time");
            if (YJSharePreferences.isFirstAccount(activity, username)
                    && !iPresenter.getExtra().getBoolean("is_show_bpdialog")) {
                isShowBindPhone = false;
            } else {
                boolean isNeverReminder = YJSharePreferences.isNeverReminder(activity, username);
                boolean time = YJSharePreferences.isOverTime(activity, username, limit_time);

                isShowBindPhone = iPresenter.getUserInfo().getBindPhone() != 1 && !isNeverReminder && time;
            }
        } else {
            if (iPresenter.getExtra().getBoolean("is_show_bpdialog")) {
                boolean showTheFlag = YJSharePreferences.getShowBindingPhoneFlag(activity, username);
                isShowBindPhone = iPresenter.getUserInfo().getBindPhone() != 1 && showTheFlag;
            }
        }
        return isShowBindPhone;
    }

    protected boolean isShowLoginWelcomeToast() {
        return true;
    }

    private void showLoginDialog(
            final Activity activity, final String account, final String pwd,
            final List<AccountInfo> loginRecords, IActionContainer iactionContainer) {

        // Closes the progress left by the history or guest request before the dialog appears.
        getOwnerUI().dismissProgress();

        // The auto-login checkbox defaults to true when nothing has been saved; each login click
        // stores the checkbox value.
        final boolean isAuto = YJSharePreferences.get(activity, YJSharePreferences.IS_AUTO_LOGIN, true);

        getOwnerUI().showLoginDialog(activity, account, pwd, isAuto, loginRecords,
                new YJLoginDialog.OnClickLoginListener() {

                    @Override
                    public void onClick(final String name, final String password, final boolean isCheckAuto, final YJLoginDialog dialog) {
                        YJSharePreferences.save(activity, YJSharePreferences.IS_AUTO_LOGIN, isCheckAuto);

                        requestLogin(activity, name, password, new RequestCallback() {

                            @Override
                            public void onRequestFinished(String flag, Object obj) {
                                dialog.hideProgress();
                                LoginResultBean result = (LoginResultBean) obj;

                                // The account state is set only when there were no history
                                // records, the dialog was prefilled with both a name and a
                                // password, and the user logged in with that same name. That is
                                // the generated-guest case: prefilled "a", entered "a". Entering
                                // another name leaves the state alone.
                                if (result != null && result.ret == 1) {
                                    // 允许展示更改账号窗口：自动注册账号登录成功、 没有更多历史记录时（自动生成的账号会作为history返回），检查historyAccount状态
                                    if (loginRecords == null || loginRecords.isEmpty()) {
                                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && name.equals(account)) {
                                            setShowAccountState(true);
                                        }
                                    }
                                    dialog.close();
                                } else {
                                    // The server's message replaces this default only when it is
                                    // non-empty. The dialog stays open so the user can retry.
                                    String msg = "登录异常，请重试！";

                                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                                        msg = result.msg;
                                    }

                                    getOwnerUI().showToast(activity, msg);
                                }
                            }
                        });
                    }
                }, iactionContainer);
    }
    /**
     * ********************* callback end ****************************************
     */

    private void showRealNameVerifyDialog(final Activity activity, final LoginResultBean result) {

        IDismissListener listener = null;

        // Only check_verified == 1 gets a listener, and closing the dialog with any button other
        // than positive then requests the token. With 2 the listener stays null, so closing it
        // never requests the token from here.
        if (result.getCheck_verified() == 1) {
            listener = new IDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface, int i) {
                    if (i != DialogInterface.BUTTON_POSITIVE) {
                        requestToken(result);
                    }
                }
            };
        }

        getOwnerUI().showRealNameFragment(activity, DialogInterface.BUTTON_NEGATIVE, false, listener);
    }

    /**
     * *********** logout begin ******************************
     */

    @Override
    protected void switchUser(final Activity activity) {
        // The login screen opens only from the logout callback, after the old session is cleared.
        logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object obj) {
                showLogin(activity, null);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        logout(activity, null);
    }

    /**
     * When no user is logged in, only clearAll runs; neither the callback nor logoutResultCallback
     * is invoked. Otherwise the server logout runs first. Its reply, whatever it is, clears state
     * before the caller's callback, and logoutResultCallback runs last.
     */
    void logout(final Activity activity, final RequestCallback callback) {

        if (!iPresenter.isLogged()) {
            clearAll();

        } else {

            getOwnerUI().showProgress(activity, "正在注销");

            iConnector.logout(activity, new RequestCallback() {

                @Override
                public void onRequestFinished(String flag, Object obj) {
                    getOwnerUI().dismissProgress();
                    clearAll();

                    Log.d("YJSDK logout");

                    if (callback != null) callback.onRequestFinished(flag, obj);

                    logoutResultCallback();
                }
            });
        }
    }

    /**
     * *********** logout end ******************************
     */

    @Override
    public void onCreate(Activity activity) {
        // Logs, then hands the lifecycle event to BaseSDK; onPause and onResume below work the
        // same way.
        Log.d("YJSDK onCreate");
        super.onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {

        Log.d("YJSDK onPause");
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("YJSDK onResume");
        super.onResume(activity);
    }
}
