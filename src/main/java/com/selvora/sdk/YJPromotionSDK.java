/*
 * Extends the base SDK with a wallet red-dot flag and with reward requests tied to the current
 * role. Initialisation builds the promotion UI, its action listener and the HTTP helper, and every
 * later call relies on them. A successful login first asks the server whether activity rewards
 * exist, and only then runs the base login handling. Each submitted role record and each
 * successful payment posts a reward-advance request. Its reply updates the shared showWalletTip
 * flag and the wallet menu's red dot. The last submitted role is kept for the wallet screen and
 * for payment rewards until reset clears it.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.sdk.impl.YJPromotionUI;

class YJPromotionSDK extends YJSDK {
    /**
     * Lets the not-eligible toast show only once. The first ret == 0 reply clears this flag, and
     * reset does not set it back.
     */
    private boolean isShowIneligible = true;

    /**
     * Lazily creates the shared promotion instance. This static field is separate from the one
     * declared in YJSDK.
     */
    public static YJPromotionSDK getInstance() {
        if (instance == null) {
            instance = new YJPromotionSDK();
        }
        return instance;
    }

    private static YJPromotionSDK instance;

    /**
     * The last role passed to submitExtraData. It is null before the first submission and after
     * reset.
     */
    private YJUserExtraData userExtraData;
    private IPromotionUI ui;
    /**
     * Wallet red-dot state. It changes only on replies with ret == 1, where data == 1 means the
     * dot is shown.
     */
    private boolean showWalletTip;
    private YJPromotionActionListener actionListener;
    protected PromotionHttp http;
	private static final String SUBMIT_LEVEL_REWARD = "level_up";
    private static final String SUBMIT_PAY_REWARD = "pay";

    @Override
    protected boolean onPostInit(YJSDKParams params) {

        // The UI must exist before the action listener, which receives it, and before any request
        // callback calls getOwnerUI().
        ui = new YJPromotionUI(iPresenter);
        actionListener = new YJPromotionActionListener(this, iPresenter, iConnector, ui);
        ui.addActionListener(actionListener.getClass().getSimpleName(), actionListener);
        http = new PromotionHttp(iPresenter, iConnector);
        return true;
    }

    @Override
    protected IPromotionUI getOwnerUI() {
        return ui;
    }

    /**
     * ************************ action begin *******************************************
     */

    /**
     * 更新钱包菜单的红点状态
     */
    @Override
    protected boolean updateMenuItems() {
        // Adds the wallet entry to the base menus. The returned value drives the float view's
        // overall tip, so it is true when either the base menus or the wallet want a red dot.
        boolean result = super.updateMenuItems();
        getOwnerUI().notifyFloatViewMenuChanged(IPromotionUI.MENU_ITEM_WALLET, true, showWalletTip);
        return result || showWalletTip;
    }

    void showWallet(Activity activity, String title) {

        Bundle args = new Bundle();
        args.putInt("game_id", iPresenter.getGameId());
        args.putSerializable("user_name", iPresenter.getUserInfo());

        // Role fields are passed only once a role has been submitted. Before submitExtraData, or
        // after reset, the wallet opens with game and user data only.
        if (userExtraData != null) {
            args.putString("roleId", userExtraData.getRoleID());
            args.putString("server_id", userExtraData.getServerID());
        }

        getOwnerUI().showWallet(activity, title, args);
    }

    /**
     * ************************ action end *******************************************
     */

    /**
     * ********************* request begin ****************************************
     */
    private void refreshWalletStatus(final RequestCallback callback) {
        // Sets showWalletTip from the server's reply. The callback runs after every reply,
        // including null or failed ones, so a caller waiting on it still continues.
        http.hasActivityReward(
                iPresenter.getGameId(),
                iPresenter.getUserInfo().getUname(),
                new DefaultCallback<BaseResultBean<Integer>>() {
                    @Override
                    public void onResult(String t, BaseResultBean<Integer> result) {
                        if (result != null && result.ret == 1) {
                            showWalletTip = result.data == 1;
                        }
                        if (callback != null) callback.onRequestFinished(t, result);
                    }
                });
    }

    private void submitRewardAdvance(final Activity activity, YJUserExtraData roleData, String scene) {

        // Without a role there is nothing to submit. This covers a payment that succeeds before
        // any role was submitted.
        if (roleData == null) {
            return;
        }

        http.submitRewardAdvance(
                roleData.getServerID(),
                roleData.getRoleID(),
                roleData.getRoleName(),
                roleData.getRoleLevel(),
                iPresenter.getDeviceId(),
                scene,
                new DefaultCallback<BaseResultBean<Integer>>() {

                    @Override
                    public boolean isShowErrorTip() {
                        // Returns false for this background request, which is sent after level-ups
                        // and payments.
                        return false;
                    }

                    @Override
                    public void onResult(String t, BaseResultBean<Integer> result) {

                        if (result != null && result.ret == 1) {
                            showWalletTip = result.data == 1;
                            getOwnerUI().notifyFloatViewMenuChanged(
                                    IPromotionUI.MENU_ITEM_WALLET, true, showWalletTip);
                            // Turns the float view's tip on only when the wallet wants it and the
                            // tip is not already showing. A false flag never turns an existing tip
                            // off here.
                            if (showWalletTip && !getOwnerUI().getFloatViewTipStatus()) {
                                getOwnerUI().updateFloatViewTip(showWalletTip);
                            }
                        } else if (result != null && result.ret == 0 && isShowIneligible) {
                            // A ret == 0 reply shows the server's message once; after that,
                            // isShowIneligible blocks later toasts.
                            getOwnerUI().showToast(activity, result.msg);
                            isShowIneligible = false;
                        }
                    }
                });
    }
    /**
     * ********************* request end ****************************************
     */

    /**
     * ********************* callback begin ****************************************
     */
    @Override
    protected void onLoginResult(boolean isSuccess) {
        // On success the wallet status is fetched first, and the base handling runs inside its
        // callback. This way showWalletTip is already set when the base class later reaches
        // updateMenuItems. A failed login does nothing here.
        if (isSuccess) {
            refreshWalletStatus(new RequestCallback() {
                @Override
                public void onRequestFinished(String t, Object obj) {
                    YJPromotionSDK.super.onLoginResult(isSuccess);
                }
            });
        }
    }

    @Override
    protected void payResultCallback(int resultCode) {
        super.payResultCallback(resultCode);
        // Uses the role last given to submitExtraData, with the pay scene. For example, a payment
        // after reset sends nothing because userExtraData is null.
        if (resultCode == PromotionActionCode.PAY_SUCCESS) {
            submitRewardAdvance(getMainActivity(), userExtraData, SUBMIT_PAY_REWARD);
        }
    }
    /**
     * ********************* callback end ****************************************
     */

    YJUserExtraData getCurrentRole() {
        return userExtraData;
    }

    @Override
    public void reset() {
        super.reset();

        userExtraData = null;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        super.submitExtraData(activity, data);

        // Null data keeps the previous role. Otherwise the role is stored before the level_up
        // reward request, so later payments and the wallet use it.
        if (data != null) {
            this.userExtraData = data;
            submitRewardAdvance(activity, data, SUBMIT_LEVEL_REWARD);
        }
    }
}
