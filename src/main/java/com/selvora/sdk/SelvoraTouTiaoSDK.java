/*
 * Reports game events to the AppLog analytics library on top of the YJSDK base class. onPostInit
 * reads the channel parameters and initialises AppLog, and the reporting calls rely on that setup.
 * A successful login sets the AppLog user id, reports register once per account on this device and
 * initialises the older applog; logout clears the id. Submitted extra data is mapped by its type
 * to register, role creation, login or level events. pay stores the order, reset clears it, and
 * the pay result callback asks the server whether that order's purchase should be reported.
 */
package com.selvora.sdk;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.ss.android.common.AppContext;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.ActionCode;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

public class SelvoraTouTiaoSDK extends YJSDK {
    private static final String TAG = "selvora";
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static SelvoraTouTiaoSDK instance;
    private boolean isInitTouTiao = false;
    private boolean isDelayed = true;
    private int ttInitLevel = 0;
    private int ttRegisterLevel = 0;
    private boolean isUploadFC = true;
    /**
     * Overwritten by each successful server answer in payResultCallback; a purchase is reported
     * only when both flags are true.
     */
    private boolean isUploadPayData;
    private boolean isUploadPayDataWithMoney;
    /**
     * Built from the state's domain followed by the configured path, with no separator added
     * between them.
     */
    private String levelLimitUrl;
    private String ttAppName;
    private int ttAid;
    private boolean isDebugMode;
    /**
     * Order from the latest pay call; payResultCallback reads it and reset sets it back to null.
     */
    private YJPayParams payParams;

    public static SelvoraTouTiaoSDK getInstance() {
        if (instance == null) {
            instance = new SelvoraTouTiaoSDK();
        }
        return instance;
    }

    @Override
    protected boolean onPostInit(YJSDKParams params) {
        super.onPostInit(params);
        levelLimitUrl = YJState.get().getDomain() + params.getString("TOUTIAO_LEVEL_LIMIT_URL");
        isDelayed = params.getBoolean("TOUTIAO_DELAYED");
        ttInitLevel = params.getInt("TOUTIAO_INIT");
        ttRegisterLevel = params.getInt("TOUTIAO_REGISTER");
        ttAppName = params.getString("TOUTIAO_APPNAME");
        ttAid = params.getInt("TOUTIAO_AID");
        isDebugMode = params.getBoolean("DATAPLAYER_MODE");
        Log.i(TAG, "TOUTIAO_DELAYED : " + isDelayed);
        Log.i(TAG, "TOUTIAO_APPNAME : " + ttAppName);
        Log.i(TAG, "TOUTIAO_AID : " + ttAid);
        // Must run after the params above are read, because initAppLog uses ttAid and
        // isDebugMode.
        initAppLog(YJState.get().getMainActivity());
        return true;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        super.submitExtraData(activity, data);
        try {
            Log.d("toutiao submitExtraData");
            int roleLevel = data.getRoleLevel();
            Log.d(TAG, "roleLevel -- " + roleLevel);
            // Type 2 reports register and role creation, 3 reports the "enter_game" login, and 4
            // reports the new level. Any other type reports nothing, and exceptions from the
            // library or the data are printed and swallowed.
            switch (data.getDataType()) {
                case 2:
                    GameReportHelper.onEventRegister("register", true);
                    GameReportHelper.onEventCreateGameRole(data.getRoleName());
                    break;
                case 3:
                    GameReportHelper.onEventLogin("enter_game", true);
                    break;
                case 4:
                    GameReportHelper.onEventUpdateLevel(data.getRoleLevel());
                    // Every level update of a role below level 5 also reports register, so the
                    // same role can send register several times.
                    if (roleLevel < 5) {
                        GameReportHelper.onEventRegister("register", true);
                        Log.d(TAG, "roleLevel >= " + ttRegisterLevel + " upload register");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        super.reset();
        payParams = null;
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        super.pay(activity, params);
        payParams = params;
    }

    @Override
    protected void payResultCallback(final int resultCode) {
        super.payResultCallback(resultCode);
        // Nothing is reported if no pay() has happened since the last reset. The report answer
        // comes later: it is for this order, even if another pay() or reset() comes first.
        final YJPayParams payParams = this.payParams;
        if (payParams != null) {
            try {
                // Sends the account name and order price; the server's answer, not the local
                // result, decides whether the purchase is reported.
                iConnector.requestReportLevel(iPresenter.getAccount().getName(),
                    payParams.getPrice(),
                    new RequestCallback() {
                        @Override
                        public void onRequestFinished(String what, Object data) {
                            // A null result, a non-zero code or missing data leaves both flags
                            // unchanged and reports nothing.
                            ReportLevelResultBean result = (ReportLevelResultBean) data;
                            if (result != null && result.code == 0 && result.data != null) {
                                isUploadPayData = result.data.isUploadPayData;
                                isUploadPayDataWithMoney = result.data.isUploadPayDataWithMoney;
                                Log.d(TAG, "result: isUploadPayData=" + isUploadPayData);
                                Log.d(TAG, "result: isUploadPayDataWithMoney=" + isUploadPayDataWithMoney);
                                // Both flags true reports the purchase as "game_currency" with the
                                // order's name, id, count and price. The success flag is
                                // resultCode == PAY_SUCCESS, so a failed payment is still
                                // reported, with success false.
                                if (isUploadPayData && isUploadPayDataWithMoney) {
                                    GameReportHelper.onEventPurchase("game_currency",
                                        payParams.getProductName(),
                                        payParams.getProductId(),
                                        payParams.getBuyNum(), null, null,
                                        resultCode == ActionCode.PAY_SUCCESS,
                                        payParams.getPrice());

                                    Log.d(TAG, "result: TTUploadPayInfo success");
                                }
                            }
                        }
                    });
            } catch (Exception e) {
                // Report the purchase directly if the server check could not be requested
                GameReportHelper.onEventPurchase(null, payParams.getProductName(),
                    payParams.getProductId(), payParams.getBuyNum(), null, null,
                    resultCode == ActionCode.PAY_SUCCESS,
                    payParams.getPrice());
                Log.d(TAG, "result: TTUploadPayInfo success");
            }
        }
    }

    private void initAppLog(Activity activity) {
        // The aid is passed as a string and the agent id as the channel, so iPresenter must
        // already hold the agent id when onPostInit runs.
        InitConfig config = new InitConfig(String.valueOf(ttAid), iPresenter.getAgentId());
        config.setUriConfig(0);
        // DATAPLAYER_MODE turns AppLog's own logging on or off.
        if (isDebugMode) {
            //在测试阶段一定要打开, 上架之前关闭
            AppLog.setEnableLog(true);
        } else {
            AppLog.setEnableLog(false);
        }
        config.setEnablePlay(true);
        AppLog.init(activity, config);
        // Set only after AppLog.init returns; if init throws, the flag stays false.
        isInitTouTiao = true;
        Log.d("initAppLog initTT");
    }

    @Override
    protected void onLoginResult(boolean result) {
        super.onLoginResult(result);
        if (result) {
            // The user name becomes the unique id for later events until logoutResultCallback
            // clears it.
            AppLog.setUserUniqueID(YJState.get().getUname());
            // Register is reported on an account's first login on this device, not on every login.
            String registered = "tt_registered_" + YJState.get().getUname();
            // The key is per user name: "player1" gives "tt_registered_player1". The flag is saved
            // before the event is sent, so later logins on this device skip it even if that report
            // fails.
            if (!YJSharePreferences.get(YJState.get().getMainActivity(), registered, false)) {
                YJSharePreferences.save(YJState.get().getMainActivity(), registered, true);
                GameReportHelper.onEventRegister("register", true);
            }
            // Runs on every successful login and hands the older applog the same app name, aid and
            // agent-id channel used by the newer AppLog.
            com.ss.android.common.applog.AppLog.init(YJState.get().getMainActivity(), true, new AppContext() {
                @Override
                public String getAppName() {
                    return ttAppName;
                }

                @Override
                public String getChannel() {
                    return iPresenter.getAgentId();
                }

                @Override
                public int getAid() {
                    return ttAid;
                }
            });
        }
    }

    @Override
    protected void logoutResultCallback() {
        super.logoutResultCallback();
        // A null id detaches events sent after logout from the previous user.
        AppLog.setUserUniqueID(null);
    }
}
