/*
 * Turns actions from the SDK's screens and float menu into server requests, new screens and stored
 * state. Requests use ResultCallback, which runs the case's onSuccess when ret is 1 and then
 * always passes the result, null included, back to the sending container under the same action.
 * Menu actions answer the container at once with a Boolean for the item's tip instead of a result
 * object.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.ActionCode;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.SchemeActivity;

/**
 * Carries out the actions of the SDK's screens and float menu; each request's answer goes back to
 * the screen that sent it.
 */
class YJSDKActionListener implements IActionListener {

    private final YJSDK sdk;
    private final IPresenter iPresenter;
    private final IConnector iConnector;
    private final YJSDKUI ui;

    YJSDKActionListener(YJSDK sdk, IPresenter presenter, IConnector connector, YJSDKUI ui) {
        this.sdk = sdk;
        this.iPresenter = presenter;
        this.iConnector = connector;
        this.ui = ui;
    }

    @Override
    public void handleAction(final int action, final IActionContainer container, final Bundle args) {
        // Read up front, so the callbacks below use the activity of the container that sent the
        // action.
        final Activity activity = container.getActivity();
        switch (action) {
            case ActionCode.ACTION_SUBMIT_REALNAME_VERIFY:
                final String idCard = args.getString("ActionCode.Argument.idCard");
                iConnector.realNameVerify(args.getString("ActionCode.Argument.realName"), idCard,
                        new ResultCallback(action, container) {
                            @Override
                            void onSuccess() {
                                // The year comes from characters 6 to 9 of the id; the real-name
                                // form only submits 18-character ids, so the substring stays in
                                // range for that sender.
                                iPresenter.getUserInfo().setYearOfBirth(idCard.substring(6, 10));
                                // A verification during login lets the login go on to its token.
                                if (!iPresenter.isLogged()) sdk.requestToken(iPresenter.getUserInfo());
                            }
                        });
                break;
            case ActionCode.ACTION_REQUEST_VERIFICATION_CODE:
                // Has no success step: the form only needs the result, to re-enable its code
                // button on failure.
                iConnector.requestCode(args.getString("ActionCode.Argument.phone"), new ResultCallback(action, container));
                break;
            case ActionCode.ACTION_SUBMIT_BIND_PHONE:
                iConnector.requestBindPhone(args.getString("ActionCode.Argument.code"),
                        new ResultCallback(action, container) {
                            @Override
                            void onSuccess() {
                                iPresenter.getUserInfo().setBindPhone(1);
                            }
                        });
                break;
            case ActionCode.ACTION_SUBMIT_REGISTER:
                final String name = args.getString("ActionCode.Argument.account");
                final String password = args.getString("ActionCode.Argument.password");
                iConnector.register(name, password, args.getString("ActionCode.Argument.phone"),
                        args.getString("ActionCode.Argument.code"), new ResultCallback(action, container) {
                            @Override
                            void onSuccess() {
                                // A successful registration is reported and then logged in with
                                // the same name and password.
                                sdk.dispatchRegisterEvent(name, 0);
                                sdk.requestLogin(activity, name, password, null);
                            }
                        });
                break;
            case ActionCode.MENU_ITEM_ACCOUNT:
                // The count is updated before the check, so the tip passed back reflects this tap;
                // the tip stays on only while no phone is bound and the preferences still allow
                // it.
                YJSharePreferences.updateShowMyAccountRedPCount(activity);
                container.notifyDataChanged(action, iPresenter.getUserInfo().getBindPhone() != 1
                        && YJSharePreferences.isShowMyAccountRedP(activity));
                ui.showBindPhoneFragment(activity, new Bundle());
                break;
            case ActionCode.MENU_ITEM_MAIL:
            case ActionCode.MENU_ITEM_GIFT:
                // The address comes from the action's args, under mail_url or gift_url, and opens
                // in SchemeActivity.
                String url = args.getString(action == ActionCode.MENU_ITEM_MAIL ? "mail_url" : "gift_url");
                activity.startActivity(new Intent(activity, SchemeActivity.class).setData(Uri.parse(url)));
                break;
            case ActionCode.MENU_ITEM_GZH:
                YJTipDialogFragment dialog = new YJTipDialogFragment();
                // The null button labels make the dialog use its default labels.
                dialog.setDialogArguments("关注公众号", "微信搜索公众号：" + args.getString("wx_gzh_name"),
                        null, null, "公众号二维码：" + args.getString("wx_gzh_qrcode"));
                dialog.show(activity);
                // The show time is stored per game, and false is passed back so the menu clears
                // this item's tip.
                YJSharePreferences.updateLastShowMenuTime(activity, iPresenter.getGameId());
                container.notifyDataChanged(action, false);
                break;
            default:
                // Unknown actions are only logged.
                Log.w("YJSDKActionListener: no action " + action);
                break;
        }
    }

    /**
     * Hands the answer back to the screen, after onSuccess when ret is 1.
     */
    private static class ResultCallback extends DefaultCallback<LoginBaseResultBean> {

        private final int action;
        private final IActionContainer container;

        ResultCallback(int action, IActionContainer container) {
            this.action = action;
            this.container = container;
        }

        void onSuccess() {
        }

        @Override
        public void onResult(String flag, LoginBaseResultBean result) {
            if (result != null && result.ret == 1) onSuccess();
            // Runs whatever ret is, so the container hears back exactly once per request.
            container.notifyDataChanged(action, result);
        }
    }
}
