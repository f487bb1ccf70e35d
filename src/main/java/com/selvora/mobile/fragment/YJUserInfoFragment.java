/*
 * Shows one of two forms from the same layout, a real-name form or a phone-binding form, chosen by
 * the update_type argument. It checks the input locally, then sends it to actionListener as an
 * action with a Bundle of trimmed field values. The answer comes back through notifyDataChanged,
 * which re-enables the code button after a failed code request, toasts the outcome of a submit,
 * and closes the dialog with BUTTON_POSITIVE on success.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.ActionCode;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * Real-name screen, or with update_type 1 the bind-phone screen.
 */
public class YJUserInfoFragment extends YJBaseFragment {

    private static final String PHONE = "gr_bindingphone_phone_edit", CODE = "gr_bindingphone_code_edit";
    private View view, codeBtn;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(loadLayout("hx_view_update_info"), container, false);
        // A missing update_type defaults to 2, which gives the real-name form; only 1 gives the
        // bind-phone form.
        boolean bind = getArguments("update_type", 2) == 1;
        setTitleText(view, bind ? "绑定手机" : "实名认证");
        getCloseButton(view, getArguments("IActionContainer.button", DialogInterface.BUTTON_NEGATIVE));
        showLogo(view, !isHideLogo());
        view.findViewById(loadId("ll_update_phone")).setVisibility(bind ? View.VISIBLE : View.GONE);
        view.findViewById(loadId("ll_update_realname")).setVisibility(bind ? View.GONE : View.VISIBLE);
        applyDialogCompat();
        codeBtn = view.findViewById(loadId("gr_bindingphone_phone_Btn"));
        codeBtn.setOnClickListener(v -> {
            if (StringUtils.isPhone(text(PHONE))) {
                // Stays disabled until a code request fails, which stops repeated requests while
                // one is pending.
                codeBtn.setEnabled(false);
                send(ActionCode.ACTION_REQUEST_VERIFICATION_CODE, "phone", PHONE);
            } else toast("手机号码格式错误");
        });
        // Bind mode needs both phone and code to be non-empty; real-name mode needs a name and an
        // id of exactly 18 characters after trimming.
        view.findViewById(loadId("hx_btn_user_info_submit")).setOnClickListener(v -> {
            if (bind) {
                if (text(PHONE).isEmpty() || text(CODE).isEmpty()) toast("请输入手机号码和验证码");
                else send(ActionCode.ACTION_SUBMIT_BIND_PHONE, "phone", PHONE, "code", CODE);
            } else if (text("gr_realname_edit").isEmpty()) toast("名字不能为空");
            else if (text("gr_idCard").length() != 18) toast("请输入18位身份证号码");
            else send(ActionCode.ACTION_SUBMIT_REALNAME_VERIFY, "realName", "gr_realname_edit", "idCard", "gr_idCard");
        });
        return view;
    }

    private String text(String id) {
        return ((EditText) view.findViewById(loadId(id))).getText().toString().trim();
    }

    /** Pairs of argument name and field id. */
    private void send(int action, String... pairs) {
        Bundle args = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            // Each pair becomes one Bundle string, e.g. "phone", PHONE stores the trimmed phone
            // field under ActionCode.Argument.phone, which is the key the action listener reads.
            args.putString("ActionCode.Argument." + pairs[i], text(pairs[i + 1]));
        }
        // Without an action listener the input is dropped without any message.
        if (actionListener != null) actionListener.handleAction(action, this, args);
    }

    private void toast(String msg) {
        if (getActivity() != null) ToastUtils.toastShow(getActivity(), msg);
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        BaseResultBean<?> result = (BaseResultBean<?>) data;
        boolean ok = result != null && result.ret == 1;
        if (action == ActionCode.ACTION_REQUEST_VERIFICATION_CODE && !ok) codeBtn.setEnabled(true);
        else if (action == ActionCode.ACTION_SUBMIT_REALNAME_VERIFY || action == ActionCode.ACTION_SUBMIT_BIND_PHONE) {
            // The server's message is shown when present; otherwise a local message for success or
            // failure is shown.
            toast(result != null && result.msg != null ? result.msg : ok ? "提交成功" : "提交失败，请重试");
            if (ok) close(DialogInterface.BUTTON_POSITIVE);
        }
    }
}
