/*
 * Builds a registration dialog from a named layout and turns its input into ActionCode requests
 * for an IActionListener. If the layout has a phone field, that field replaces the account field.
 * The code button then requests a verification code after the phone format check passes. The
 * register button needs account and password, plus the code when a code field exists. Results come
 * back through notifyDataChanged. A successful registration closes the dialog; otherwise the
 * server message is shown, and a failed code request re-enables the code button.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.selvora.common.ResLoader;
import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.ActionCode;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * Register by account, or by phone and code when the layout has yj_register_phone.
 */
public class YJRegisterDialog extends Dialog implements IActionContainer {

    private final IActionListener listener;
    private final EditText account, code, password;
    private final View codeBtn;

    public YJRegisterDialog(Activity activity, String layoutName, IActionListener listener) {
        super(activity);
        this.listener = listener;
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResLoader res = ResLoader.get(activity);
        setContentView(res.layout(layoutName));
        EditText phone = findViewById(res.id("yj_register_phone"));
        // In phone mode every later read of account returns the phone number.
        account = phone != null ? phone : findViewById(res.id("yj_register_account"));
        code = findViewById(res.id("yj_register_code"));
        password = findViewById(res.id("yj_register_password"));
        codeBtn = findViewById(res.id("yj_register_code_btn"));
        // The code button is wired only in phone mode.
        if (phone != null) codeBtn.setOnClickListener(v -> {
            if (StringUtils.isPhone(text(account))) {
                // Stays disabled until notifyDataChanged reports a failed code request; a
                // successful request leaves it disabled.
                codeBtn.setEnabled(false);
                send(ActionCode.ACTION_REQUEST_VERIFICATION_CODE);
            } else ToastUtils.toastShow(activity, "手机号码格式错误");
        });
        findViewById(res.id("yj_register_btn")).setOnClickListener(v -> {
            // Values are trimmed first, so a field of only spaces counts as empty.
            if (text(account).isEmpty() || text(password).isEmpty() || (code != null && text(code).isEmpty())) {
                ToastUtils.toastShow(activity, "请填写完整");
            } else send(ActionCode.ACTION_SUBMIT_REGISTER);
        });
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void send(int action) {
        // Each key is this prefix plus a field name, e.g. "ActionCode.Argument.phone".
        String arg = "ActionCode.Argument.";
        Bundle args = new Bundle();
        // The phone key depends on a code field existing, not on phone mode. So the account value
        // is also sent as phone whenever the layout has a code field.
        if (code != null) args.putString(arg + "phone", text(account));
        // A code request carries only the phone; registering adds account, password and code.
        if (action == ActionCode.ACTION_SUBMIT_REGISTER) {
            args.putString(arg + "account", text(account));
            args.putString(arg + "password", text(password));
            if (code != null) args.putString(arg + "code", text(code));
        }
        if (listener != null) listener.handleAction(action, this, args);
    }

    @Override
    public Activity getActivity() {
        return getOwnerActivity();
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        // Throws ClassCastException if data is not a BaseResultBean; null counts as failure and
        // shows no toast.
        BaseResultBean<?> result = (BaseResultBean<?>) data;
        boolean ok = result != null && result.ret == 1;
        // For example, a register answer with ret 1 dismisses the dialog. ret 0 with a msg shows
        // that msg and keeps the dialog open. A code request with ret 1 shows its msg, if it has
        // one.
        if (action == ActionCode.ACTION_SUBMIT_REGISTER && ok) dismiss();
        else if (result != null && result.msg != null) ToastUtils.toastShow(getContext(), result.msg);
        // Re-enabling only after a failed code request lets the user try again.
        if (action == ActionCode.ACTION_REQUEST_VERIFICATION_CODE && !ok && code != null) codeBtn.setEnabled(true);
    }
}
