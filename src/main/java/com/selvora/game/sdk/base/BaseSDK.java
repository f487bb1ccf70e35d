/*
 * The game-facing SDK. getSDK picks the concrete subclass by reflection, and init wires a
 * presenter and a connector that every later call shares. Subclasses supply login, logout, the UI
 * and the reactions to login, real-name and anti-addiction results. Connector answers arrive on
 * the main thread, where this class turns them into the game's callbacks. init must run before
 * pay, submitExtraData, reset or the request helpers, since the presenter and connector are null
 * until then.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKCallBack;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.impl.YJConnector;
import com.selvora.game.sdk.impl.YJPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;

import java.lang.reflect.Method;

/**
 * The SDK as the game sees it. {@link #getSDK} gives the one that the YJ_SDK_CLASS setting names.
 */
public abstract class BaseSDK {

    /**
     * Both are built on the first init and kept afterwards; the connector is given the presenter,
     * from which it reads the ids and the session.
     */
    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected YJSDKCallBack sdkCallBack;

    private Dialog timeLimitTips;
    private String timeLimitMsg;

    /**
     * The instance that the named class's static getInstance() gives.
     */
    public static BaseSDK getSDK(Context context) {
        String name = YJSDKParams.load(context).getString("YJ_SDK_CLASS");
        try {
            // getInstance is looked up as a declared static no-argument method, and setAccessible
            // lets a private one be called. Any reflection failure becomes an
            // IllegalStateException that names the class.
            Method getInstance = Class.forName(name).getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            return (BaseSDK) getInstance.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no SDK class " + name, e);
        }
    }

    /**
     * Reads the settings; the presenter and connector are built once.
     */
    public void init(Activity activity, YJSDKCallBack callBack) {
        YJSDKParams params = YJSDKParams.load(activity);
        // Stored process-wide, so YJState.getDomain and getMainActivity serve code that holds no
        // reference to this SDK.
        YJState.get().setParams(params);
        YJState.get().setMainActivity(activity);
        // The callback is replaced on every init, and the token listener reads sdkCallBack only
        // when an answer arrives, so a repeated init sends later login results to the newest
        // callback.
        sdkCallBack = callBack;
        if (iPresenter == null) {
            Context context = activity.getApplicationContext();
            iPresenter = new YJPresenter(context, params);
            iConnector = new YJConnector(context, iPresenter, (flag, obj) -> onTokenResult((YJToken) obj));
        }
        onPostInit(params);
    }

    protected abstract boolean onPostInit(YJSDKParams params);

    protected abstract IUI getOwnerUI();

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    protected abstract void switchUser(Activity activity);

    /**
     * Logs out and offers the login again.
     */
    public void switchAccount(Activity activity) {
        switchUser(activity);
    }

    /**
     * Places the order; its state comes back through payResultCallback.
     */
    public void pay(Activity activity, YJPayParams params) {
        getOwnerUI().showProgress(activity, "正在创建订单...");
        iConnector.pay(params, (flag, obj) -> {
            getOwnerUI().dismissProgress();
            @SuppressWarnings("unchecked")
            BaseResultBean<Integer> result = (BaseResultBean<Integer>) obj;
            // Paid only when ret is 1 and data is 1. For example, ret 1 with data 0, or a failed
            // request that gives null, reports PAY_UNPAID (-154) to the game.
            boolean paid = result != null && result.ret == 1 && result.data != null && result.data == 1;
            payResultCallback(paid ? ActionCode.PAY_SUCCESS : ActionCode.PAY_UNPAID);
        });
    }

    public void submitExtraData(Activity activity, YJUserExtraData data) {
        // No callback is passed, so the server's answer is dropped; null data sends nothing at
        // all.
        if (data != null) iConnector.submitRoleData(data, null);
    }

    /**
     * Forgets the session, as a logout that the server is not told of.
     */
    public void reset() {
        clearAll();
    }

    public void onCreate(Activity activity) {
        YJState.get().setMainActivity(activity);
    }

    /**
     * A progress dialog does not outlive its activity's pause.
     */
    public void onPause(Activity activity) {
        getOwnerUI().dismissProgress();
    }

    public void onResume(Activity activity) {
        YJState.get().setMainActivity(activity);
    }

    protected abstract void onLoginResult(boolean isSuccess);

    protected abstract void onRealNameStateResult(boolean isSuccess, RealNameVerifiedResultBean result);

    protected abstract void onPostAntiAddictionInterrupt(boolean ret, int code, String msg);

    protected void payResultCallback(int resultCode) {
        if (sdkCallBack != null) sdkCallBack.onPayResult(resultCode);
    }

    protected void logoutResultCallback() {
        if (sdkCallBack != null) sdkCallBack.onLogout();
    }

    protected void checkRealNameState() {
        iConnector.getRealNameState((flag, obj) -> {
            RealNameVerifiedResultBean result = (RealNameVerifiedResultBean) obj;
            // Verified only when ret is 1 and data is present; the whole answer, possibly null,
            // still goes to the subclass.
            onRealNameStateResult(result != null && result.ret == 1 && result.data != null, result);
        });
    }

    /**
     * Asks whether the user may play now; a refusal's message is what the time-limit tips show.
     */
    protected void antiAddictionInterrupt(String userId, String birthday, final RequestCallback callback) {
        iConnector.antiAddiction(userId, birthday, (flag, obj) -> {
            @SuppressWarnings("unchecked")
            BaseResultBean<Integer> result = (BaseResultBean<Integer>) obj;
            // Stored before either callback runs, so showTimeLimitTips called from them already
            // sees it. A failed request gives the network-error text, ret false and code 0.
            timeLimitMsg = result != null ? result.msg : "网络异常，请稍后重试";
            if (callback != null) callback.onRequestFinished(flag, obj);
            onPostAntiAddictionInterrupt(result != null && result.ret == 1,
                    result != null && result.data != null ? result.data : 0, timeLimitMsg);
        });
    }

    protected boolean isShowTimeLimitTips() {
        return timeLimitTips != null && timeLimitTips.isShowing();
    }

    protected void showTimeLimitTips(Activity activity) {
        // Not cancelable, so back or a tap outside leaves it open; it is dismissed only by the OK
        // button, which has no listener of its own.
        timeLimitTips = new AlertDialog.Builder(activity).setTitle("防沉迷提示").setMessage(timeLimitMsg)
                .setPositiveButton("确定", null).setCancelable(false).show();
    }

    /**
     * Drops the token, the user and the saved account.
     */
    protected void clearAll() {
        iPresenter.setToken(null);
        iPresenter.setUserInfo(null);
        iPresenter.setAccount(null, null);
        getOwnerUI().hideFloatView();
    }

    protected Activity getMainActivity() {
        return YJState.get().getMainActivity();
    }

    /**
     * The token request's answer: the game is told, then the SDK's own steps follow.
     */
    private void onTokenResult(YJToken token) {
        getOwnerUI().dismissProgress();
        // A token without a user id counts as a failure. A ret other than 1 also arrives here as
        // null, through the connector's data wrapper.
        boolean isSuccess = token != null && token.getUserID() != null;
        iPresenter.setToken(isSuccess ? token : null);
        // The game never receives null: a failure passes an empty YJToken, and the game hears
        // before the subclass's onLoginResult runs.
        if (sdkCallBack != null) sdkCallBack.onLoginResult(isSuccess ? token : new YJToken());
        onLoginResult(isSuccess);
    }
}
