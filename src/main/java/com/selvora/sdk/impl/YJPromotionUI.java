/*
 * Promotion version of the SDK UI. It hands the base class the promotion float view singleton and
 * shows the update-info dialog with the caller's bundle and the owner's action listener. It also
 * opens a wallet URL in whatever app handles ACTION_VIEW, showing a toast when the URL is empty or
 * no app can open it.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.sdk.IPromotionUI;
import com.selvora.sdk.floatView.YJPromotionFloatView;
import com.selvora.sdk.fragment.HXUpdateInfoDialogFragment;

public class YJPromotionUI extends YJSDKUIImpl implements IPromotionUI {


    public YJPromotionUI(IPresenter presenter) {
        super(presenter);
    }

    @Override
    protected YJPromotionFloatView getFloatView() {
        return YJPromotionFloatView.getInstance();
    }

    @Override
    public void showUpdateInfoDialog(Activity activity, Bundle b) {
        HXUpdateInfoDialogFragment dialog = new HXUpdateInfoDialogFragment();
        dialog.setArguments(b);
        dialog.setActionListener(getOwnerActionListener());
        dialog.show(activity);
    }

    @Override
    public void showWallet(Activity activity, String url,Bundle params) {
        // A null or empty url returns here, so Uri.parse is never reached with nothing to parse.
        if (TextUtils.isEmpty(url)){
            showToast(activity,"跳转路径有误");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // Extras are optional: a null bundle leaves the intent carrying only the URI.
            if (params != null) {
                intent.putExtras(params);
            }

            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler app is caught; the toast replaces the crash and the method
            // simply returns.
            showToast(activity,"跳转失败");
        }
    }

}
