/*
 * Builds an account/password login dialog from a named layout. The fields are prefilled with the
 * given account, password and auto-login flag. With two or more saved records, a "more" view opens
 * a list that fills both fields from the chosen record. The login button checks that both fields
 * are filled, disables itself and passes the values to the listener. It stays disabled until
 * hideProgress or notifyDataChanged restores it, and close dismisses the dialog.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.AccountInfo;

import java.util.List;

/**
 * Login by account and password, with the login records to pick from.
 */
public class YJLoginDialog extends Dialog implements IActionContainer {

    public interface OnClickLoginListener {
        void onClick(String name, String password, boolean isCheckAuto, YJLoginDialog dialog);
    }

    private final EditText nameEdit, pwdEdit;
    private final Button loginBtn;

    public YJLoginDialog(Activity activity, String layoutName, String account, String password, boolean isAuto,
                         List<AccountInfo> records, OnClickLoginListener listener) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResLoader res = ResLoader.get(activity);
        setContentView(res.layout(layoutName));
        setCanceledOnTouchOutside(false);
        nameEdit = findViewById(res.id("yj_login_account"));
        pwdEdit = findViewById(res.id("yj_login_password"));
        CheckBox auto = findViewById(res.id("yj_login_auto"));
        loginBtn = findViewById(res.id("yj_login_btn"));
        nameEdit.setText(account);
        pwdEdit.setText(password);
        auto.setChecked(isAuto);
        View more = findViewById(res.id("yj_login_more"));
        // The picker shows only for two or more records, so its click handler never sees a null
        // list.
        more.setVisibility(records != null && records.size() > 1 ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> {
            String[] names = records.stream().map(AccountInfo::getName).toArray(String[]::new);
            new AlertDialog.Builder(activity).setItems(names, (d, i) -> {
                nameEdit.setText(records.get(i).getName());
                pwdEdit.setText(records.get(i).getPassword());
            }).show();
        });
        loginBtn.setOnClickListener(v -> {
            // Only the name is trimmed; the password is sent exactly as typed, spaces included.
            String name = nameEdit.getText().toString().trim(), pwd = pwdEdit.getText().toString();
            if (name.isEmpty() || pwd.isEmpty()) {
                ToastUtils.toastShow(activity, "请输入账号和密码");
                return;
            }
            // Disabling the button blocks a second submit while the listener's request is pending.
            loginBtn.setEnabled(false);
            loginBtn.setText("登录中...");
            listener.onClick(name, pwd, auto.isChecked(), this);
        });
    }

    public void hideProgress() {
        loginBtn.setText("登录");
        loginBtn.setEnabled(true);
    }

    public void close() {
        dismiss();
    }

    @Override
    public Activity getActivity() {
        return getOwnerActivity();
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        // Any result, success or failure, only restores the button; dismissing is left to close.
        hideProgress();
    }
}
