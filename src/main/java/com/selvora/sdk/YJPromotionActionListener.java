/*
 * Adds the promotion SDK's actions on top of YJSDKActionListener: opening the wallet after a
 * server check, showing the real-name and update-info screens, submitting the update-info form,
 * and toggling the wallet menu item. Every other action goes to the base listener. Update-info
 * submits are routed by type: bind-phone alone and real-name alone use the base listener's
 * handling, while the combined form sends both requests itself.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.model.ActivityIndexBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

class YJPromotionActionListener extends YJSDKActionListener {

    /**
     * The base class keeps its copies private, so this class holds its own references to the same
     * objects.
     */
    private IPromotionUI ui;
    private YJPromotionSDK mSdk;
    private IPresenter iPresenter;
    private IConnector iConnector;

    YJPromotionActionListener(YJPromotionSDK sdk, IPresenter presenter, IConnector connector, IPromotionUI ui) {
        super(sdk, presenter, connector, ui);
        this.mSdk = sdk;
        this.ui = ui;
        this.iPresenter = presenter;
        this.iConnector = connector;
    }

    private void reqUpdateInfo(int action, final IActionContainer container, Bundle args) {
        final String realName = args.getString("ActionCode.Argument.realName");
        final String idCard = args.getString("ActionCode.Argument.idCard");
        // The real-name and bind-phone requests go out together without waiting on each other.
        // Each answer reaches the container separately under its own action code, so the container
        // is notified twice.
        iConnector.realNameVerify(realName, idCard, new DefaultCallback() {
            @Override
            public void onResult(String requestFlag, BaseResultBean result) {
                if (result != null && result.ret == 1) {
                    if (!TextUtils.isEmpty(idCard)) {
                        // Characters 6 to 9 of the id are stored as the year of birth, e.g. an id
                        // whose characters 6 to 9 read 1990 stores "1990"; this needs an id of at
                        // least 10 characters.
                        String yearOfBirth = idCard.substring(6, 10);
                        iPresenter.getUserInfo().setYearOfBirth(yearOfBirth);
                    }
                }

                if (container != null) {
                    container.notifyDataChanged(PromotionActionCode.ACTION_SUBMIT_UPDATE_INFO_REALNAME_VERIFY, result);
                }
            }
        });

        String code = args.getString("ActionCode.Argument.code");
        iConnector.requestBindPhone(code, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                if (result != null && result.ret == 1) {
                    // A successful bind marks the user as bound, which also turns off the account
                    // tip that the base listener computes.
                    iPresenter.getUserInfo().setBindPhone(1);
                }

                if (container != null) {
                    container.notifyDataChanged(PromotionActionCode.ACTION_SUBMIT_UPDATE_INFO_BIND_PHONE, result);
                }
            }
        });
    }

    private void requestWallet(final Activity activity) {
        // The progress indicator is dismissed in the callback before any result check, so it
        // closes even on a null result.
        ui.showProgress(activity, "正在请求数据...");
        String roleId;
        if (mSdk.getCurrentRole() == null) {
            // With no current role, the request is made with an empty role id.
            roleId = "";
        } else {
            roleId = mSdk.getCurrentRole().getRoleID();
        }
        mSdk.http.getActivityIndex(iPresenter.getGameId(), iPresenter.getUserInfo().getUname(), roleId, new DefaultCallback<ActivityIndexBean>() {

            @Override
            public void onResult(String requestFlag, ActivityIndexBean result) {
                ui.dismissProgress();
                if(result == null){
                    return;
                }
                // A ret other than 1 ends without any message. With ret 1, the wallet opens only
                // when the server allows it; otherwise the server's message is toasted.
                if (result.ret == 1) {
                    if(result.data.isAllow == 1) {
                        mSdk.showWallet(activity, result.data.index);
                    } else {
                        ToastUtils.toastShow(activity, result.data.msg);
                    }
                }
            }
        });
    }

    @Override
    public void handleAction(int action, final IActionContainer container, Bundle args) {
        switch (action) {
            case PromotionActionCode.ACTION_REQUEST_GOTO_MY_WALLET:
                requestWallet(container.getActivity());
                break;
            case PromotionActionCode.ACTION_REQUEST_GOTO_REALNAME_VERIFY:
                ui.showRealNameFragment(mSdk.getActivity(container), DialogInterface.BUTTON_NEGATIVE, true, null);
                break;
            case PromotionActionCode.ACTION_SUBMIT_UPDATE_INFO:
                // updateType picks the path: bind phone alone, real-name alone, or any other value
                // for both at once.
                int updateType = args.getInt(PromotionActionCode.ARGUMENT_KEY_UPDATE_TYPE);
                if (updateType == IPromotionUI.TYPE_BIND_PHONE) {
                    super.handleAction(PromotionActionCode.ACTION_SUBMIT_BIND_PHONE, container, args);
                } else if (updateType == IPromotionUI.TYPE_REALNAME_VERIFY) {
                    super.handleAction(PromotionActionCode.ACTION_SUBMIT_REALNAME_VERIFY, container, args);
                } else {
                    //绑定手机号和实名同时显示的情况
                    reqUpdateInfo(action, container, args);
                }
                break;
            case PromotionActionCode.ACTION_REQUEST_GOTO_UPDATE_INFO:
                ui.showUpdateInfoDialog(mSdk.getActivity(container), args);
                break;
            case PromotionActionCode.ACTION_UPDATE_WALLET_STATUS:
                boolean showWallet = args.getBoolean(PromotionActionCode.ARGUMENT_KEY_WALLET_STATUS);
                ui.updateFloatViewMenuStatus(IPromotionUI.MENU_ITEM_WALLET, showWallet);
                break;
            default:
                super.handleAction(action, container, args);
                break;
        }
    }
}
