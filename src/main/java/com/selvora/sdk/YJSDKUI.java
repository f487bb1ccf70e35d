package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;

import java.util.List;

/**
 * The screens of the login flow and the float view.
 */
public interface YJSDKUI extends IUI {

    /**
     * The listener that the screens send their actions to.
     */
    void addActionListener(String name, IActionListener listener);

    void showToast(Activity activity, String msg);

    void showLoginWelcomeToast(Activity activity, String username);

    /**
     * Opens the notice image page.
     */
    void startGameNotifyActivity(Activity activity, String img);

    void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener listener);

    void showLoginDialog(Activity activity, String account, String pwd, boolean isAuto, List<AccountInfo> records,
                         YJLoginDialog.OnClickLoginListener listener, IActionContainer container);

    void showRegisterDialog(Activity activity, int registerMode, IActionContainer container);

    void showAccountDialog(Activity activity, String name, String password, DialogInterface.OnDismissListener listener);

    /**
     * @param button     what closing it by its close button tells the dismiss listener
     * @param cancelable whether back or a touch outside closes it
     */
    void showRealNameFragment(Activity activity, int button, boolean cancelable, IDismissListener listener);

    void showBindPhoneFragment(Activity activity, Bundle args);

    void createFloatView(Activity activity);

    void updateFloatViewTip(boolean show);

    boolean getFloatViewTipStatus();

    /**
     * The login's extra, handed with each menu action.
     */
    void setFloatViewExtension(Bundle extra);

    void setFloatViewMenuVisible(int key, boolean visible);

    void updateFloatViewMenuStatus(int key, boolean showTip);

    void notifyFloatViewMenuChanged(int key, boolean visible, boolean showTip);
}
