/*
 * Implements the SDK's screens as Android dialogs, fragments, toasts and the float view, styled by
 * a ThemeController that is built on first use from the YJ_THEME parameter. The listener given to
 * addActionListener is kept in a field and handed to the register dialog, the user-info fragment,
 * the float view and SchemeActivity when each opens. A screen opened before any listener is set
 * therefore gets null. At most one progress dialog is held at a time. Every float view call goes
 * through getFloatView, and a dialog opened from a container belongs to the container's activity
 * when it has one.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.YJUserInfoFragment;
import com.selvora.mobile.web.activity.SchemeActivity;
import com.selvora.sdk.YJSDKUI;
import com.selvora.theme.ThemeController;

import java.util.List;

/**
 * The SDK's screens, in the look of the theme that the YJ_THEME setting names.
 */
public class YJSDKUIImpl implements YJSDKUI {

    /**
     * Handed to every ThemeController that getTheme builds, whether the base class or the class
     * YJ_THEME names.
     */
    private final IPresenter presenter;
    /**
     * Null until addActionListener is first called; each call replaces the listener held before
     * rather than adding another.
     */
    private IActionListener actionListener;
    /**
     * Built once by getTheme and then kept for the life of this object.
     */
    private ThemeController theme;
    /**
     * The progress dialog now showing, or null.
     */
    private Dialog progress;

    public YJSDKUIImpl(IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each float view method below goes through this accessor, so a subclass that overrides it
     * redirects them all.
     */
    protected YJFloatView getFloatView() {
        return YJFloatView.getInstance();
    }

    protected IActionListener getOwnerActionListener() {
        return actionListener;
    }

    @Override
    public void addActionListener(String name, IActionListener listener) {
        Log.d("action listener " + name);
        // The name is only logged; it does not key the listener.
        actionListener = listener;
        // SchemeActivity gets its own copy through a static setter, so the pages it opens send
        // actions to the same listener.
        SchemeActivity.setActionListener(listener);
    }

    /**
     * Built on first use; the base theme when the setting is absent or names no theme.
     */
    protected ThemeController getTheme(Context context) {
        // Only the first call builds the theme, so the context passed on later calls is ignored.
        // The application context is used so the cached theme does not keep the first activity.
        if (theme == null) {
            String name = YJState.get().getParams().getString("YJ_THEME");
            Context app = context.getApplicationContext();
            try {
                // When YJ_THEME is set, the named class is loaded by reflection and needs a public
                // constructor taking (Context, IPresenter). A value naming ThemeController itself
                // gives the same theme as an absent setting.
                theme = name == null ? new ThemeController(app, presenter) : (ThemeController) Class.forName(name)
                        .getConstructor(Context.class, IPresenter.class).newInstance(app, presenter);
            } catch (ReflectiveOperationException e) {
                Log.w("theme " + name + " not built: " + e);
                theme = new ThemeController(app, presenter);
            }
            Log.d("theme " + theme.getThemeName());
        }
        return theme;
    }

    @Override
    public void showProgress(Activity activity, String msg) {
        // Closing any earlier dialog first keeps only one open, so the field never loses track of
        // a dialog still on screen.
        dismissProgress();
        ThemeController t = getTheme(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setGravity(Gravity.CENTER_VERTICAL);
        // The background and icon are drawable resource ids from the theme. The text color is a
        // color resource id, turned into a color by getColor.
        box.setBackgroundResource(t.getProgressBackground());
        // These paddings are raw pixels, not dp.
        box.setPadding(40, 30, 40, 30);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(t.getProgressIcon());
        box.addView(icon);
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(activity.getColor(t.getProgressTextColor()));
        text.setPadding(30, 0, 0, 0);
        box.addView(text);
        progress = new Dialog(activity);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(box);
        // Back cannot close it, so only dismissProgress or a later showProgress removes it.
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    public void dismissProgress() {
        // Does nothing when no dialog is held. Clearing the field makes a repeated call a no-op.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public void showToast(Activity activity, String msg) {
        ToastUtils.toastShow(activity, msg);
    }

    @Override
    public void showLoginWelcomeToast(Activity activity, String username) {
        // The toast is the fixed prefix followed by the user name; the tests wait for a toast that
        // starts with this prefix.
        showToast(activity, "欢迎回来，" + username);
    }

    @Override
    public void startGameNotifyActivity(Activity activity, String img) {
        // The image string is parsed as a URI and becomes the intent's data for SchemeActivity.
        activity.startActivity(new Intent(activity, SchemeActivity.class).setData(Uri.parse(img)));
    }

    @Override
    public void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener listener) {
        new YJWelcomeDialog(activity, listener).show();
    }

    @Override
    public void showLoginDialog(Activity activity, String account, String pwd, boolean isAuto, List<AccountInfo> records,
                                YJLoginDialog.OnClickLoginListener listener, IActionContainer container) {
        // The layout name comes from the theme, so a theme subclass can swap the login layout
        // without changing the dialog.
        new YJLoginDialog(owner(activity, container), getTheme(activity).loginLayout(), account, pwd, isAuto,
                records, listener).show();
    }

    @Override
    public void showRegisterDialog(Activity activity, int registerMode, IActionContainer container) {
        // The dialog gets the listener held at this moment. The base theme returns the same layout
        // for every register mode.
        new YJRegisterDialog(owner(activity, container), getTheme(activity).registerLayout(registerMode),
                actionListener).show();
    }

    /**
     * A dialog opened from another screen belongs to that screen's activity.
     */
    private static Activity owner(Activity activity, IActionContainer container) {
        // With no container, or with a container whose activity is null, the activity argument is
        // used.
        return container != null && container.getActivity() != null ? container.getActivity() : activity;
    }

    @Override
    public void showAccountDialog(Activity activity, String name, String password,
                                  DialogInterface.OnDismissListener listener) {
        // The OK button has no handler of its own, so pressing it just dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("账号信息")
                .setMessage("账号：" + name + "\n密码：" + password + "\n请牢记您的账号和密码")
                .setPositiveButton("确定", null).create();
        // The listener is set on the dialog and not on the button, so it runs however the dialog
        // closes.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    @Override
    public void showRealNameFragment(Activity activity, int button, boolean cancelable, IDismissListener listener) {
        Bundle args = new Bundle();
        // The close-button value reaches the fragment through its arguments under this key.
        args.putInt("IActionContainer.button", button);
        // Type 2 picks the real-name form of the shared user-info fragment; bind-phone uses type
        // 1.
        showUserInfo(activity, 2, args, cancelable, listener);
    }

    @Override
    public void showBindPhoneFragment(Activity activity, Bundle args) {
        // The caller's bundle is copied before update_type is added, so the caller's bundle stays
        // unchanged. This form is always cancelable and has no dismiss listener.
        showUserInfo(activity, 1, new Bundle(args), true, null);
    }

    private void showUserInfo(Activity activity, int type, Bundle args, boolean cancelable, IDismissListener listener) {
        // Written after the caller's values, so it replaces any update_type already in the
        // arguments.
        args.putInt("update_type", type);
        YJUserInfoFragment fragment = new YJUserInfoFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        fragment.setDismissListener(listener);
        fragment.setActionListener(actionListener);
        fragment.show(activity);
    }

    @Override
    public void createFloatView(Activity activity) {
        // The menu mode comes from the theme; the base theme gives MENU_MODE_POPUP.
        getFloatView().show(activity, actionListener, getTheme(activity).getFloatViewMenuMode());
    }

    @Override
    public void hideFloatView() {
        getFloatView().hide();
    }

    @Override
    public void updateFloatViewTip(boolean show) {
        getFloatView().setTipVisible(show);
    }

    @Override
    public boolean getFloatViewTipStatus() {
        return getFloatView().isTipVisible();
    }

    @Override
    public void setFloatViewExtension(Bundle extra) {
        getFloatView().setExtension(extra);
    }

    @Override
    public void setFloatViewMenuVisible(int key, boolean visible) {
        // Passes null for the tip, whereas notifyFloatViewMenuChanged passes both values; the null
        // marks the value this call leaves out.
        getFloatView().setMenuItem(key, visible, null);
    }

    @Override
    public void updateFloatViewMenuStatus(int key, boolean showTip) {
        getFloatView().setMenuItem(key, null, showTip);
    }

    @Override
    public void notifyFloatViewMenuChanged(int key, boolean visible, boolean showTip) {
        getFloatView().setMenuItem(key, visible, showTip);
    }
}
