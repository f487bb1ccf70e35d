/*
 * UI contract for the promotion module, adding an update-info dialog and a wallet view, both
 * opened on an Activity with a Bundle.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.base.IUI;

public interface IPromotionUI extends IUI, YJSDKUI {

    int MENU_ITEM_WALLET = 1001;

    int TYPE_BOTH = 0;
    int TYPE_BIND_PHONE = 1;
    int TYPE_REALNAME_VERIFY = 2;

    void showUpdateInfoDialog(Activity activity, Bundle bundle);

    void showWallet(Activity activity, String url, Bundle bundle);

}
