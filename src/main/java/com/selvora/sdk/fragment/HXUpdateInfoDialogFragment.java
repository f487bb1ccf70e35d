/*
 * Dialog form that collects a real name and ID card number, a phone number with an SMS code, or
 * both, with sections shown according to the type argument. The code button checks the phone
 * number, starts a 60-second countdown on the button and asks actionListener to send a code.
 * Submit checks every visible section, bundles its fields with type and sends one
 * ACTION_SUBMIT_UPDATE_INFO. Answers come back through notifyDataChanged and are stored per
 * section. Once both are stored, checkUpdateInfoResult either closes on double success or shows
 * only the failed section again. The countdown is cancelled when it finishes, when a code request
 * fails, or on dismiss.
 */
package com.selvora.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.sdk.IPromotionUI;
import com.selvora.sdk.PromotionActionCode;

/**
 * 用户信息统一编辑
 * <p/>
 * 传进来的参数： type=0->实名认证和绑定手机 type=1->绑定手机 type=2->实名认证
 * <p/>
 * 提交参数：实名认证 realName idCard 绑定手机 code
 */
public class HXUpdateInfoDialogFragment extends YJBaseFragment implements
        View.OnClickListener {

    private View viewRealnameVerify;
    private EditText mRealName, mIdCard;
    /**
     * Set by dealArgs, then narrowed by checkUpdateInfoResult after a partial failure; sent with
     * each submit.
     */
    private int type;

    private Button btnSubmit;

    private ImageView mBackBtn;

    private Button mPhoneBtn;

    private View viewBindPhone;
    private EditText mPhoneEdit, mCodeEdit;

    /**
     * Latest non-null answer for each section; both start as null and are not cleared again.
     */
    private BaseResultBean bindPhoneResult = null;
    private BaseResultBean realNameVerifyResult = null;

    @Override
    public void onStart() {
        super.onStart();
        // Sets the background alpha to zero each time the fragment starts.
        setBackgroundAlpha(0.0f);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("hx_view_update_info"),
                container);
        setTitleText(view, "完善信息");
        // 显示返回按钮
        mBackBtn = (ImageView) getCloseButton(view, getArguments(
                "IActionContainer.button", DialogInterface.BUTTON_NEGATIVE));

        //实名认证
        viewRealnameVerify = view.findViewById(loadId("ll_update_realname"));
        mRealName = view.findViewById(loadId("gr_realname_edit"));
        mIdCard = view.findViewById(loadId("gr_idCard"));
        //绑定手机号
        viewBindPhone = view.findViewById(loadId("ll_update_phone"));
        mPhoneEdit = view.findViewById(loadId("gr_bindingphone_phone_edit"));
        mCodeEdit = view.findViewById(loadId("gr_bindingphone_code_edit"));
        mPhoneBtn = view.findViewById(loadId("gr_bindingphone_phone_Btn"));
        //提交
        btnSubmit = view.findViewById(loadId("hx_btn_user_info_submit"));

        // Must follow the view lookups, because it toggles the two section containers.
        dealArgs();

        // mPhoneBtn, btnSubmit and mBackBtn are assumed to exist in the layout; a missing id would
        // throw NullPointerException here.
        mPhoneBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        // 是否显示隐士logo;
        showLogo(view, !isHideLogo());

        // 适配部分对话框
        applyDialogCompat();
        // getDialog() assumes the fragment is shown as a dialog; outside touches do not dismiss
        // it.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }


    private void dealArgs() {
        if (getArguments() != null) {
            // With no arguments, type keeps its current value; with arguments but no such key, it
            // becomes TYPE_BOTH.
            type = getArguments(PromotionActionCode.ARGUMENT_KEY_UPDATE_TYPE, IPromotionUI.TYPE_BOTH);
        }

        // Any other type value leaves both sections as the layout defines them.
        switch (type) {
            case IPromotionUI.TYPE_BOTH:
                viewBindPhone.setVisibility(View.VISIBLE);
                viewRealnameVerify.setVisibility(View.VISIBLE);
                break;
            case IPromotionUI.TYPE_BIND_PHONE:
                viewBindPhone.setVisibility(View.VISIBLE);
                viewRealnameVerify.setVisibility(View.GONE);
                break;
            case IPromotionUI.TYPE_REALNAME_VERIFY:
                viewBindPhone.setVisibility(View.GONE);
                viewRealnameVerify.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        // Every action's data is cast to BaseResultBean, so other data types throw
        // ClassCastException.
        BaseResultBean result = (BaseResultBean) data;
        if (action == PromotionActionCode.ACTION_REQUEST_VERIFICATION_CODE) {
            // ret 1 means success, and then the countdown keeps running; a null or failed answer
            // re-enables the button and cancels the countdown.
            if (result == null || result.ret != 1) { // 失败，则重置倒计时
                updateBindState(false);
            }
        } else if (action == PromotionActionCode.ACTION_SUBMIT_UPDATE_INFO_REALNAME_VERIFY
                || action == PromotionActionCode.ACTION_SUBMIT_REALNAME_VERIFY) { // also a type-2 submit's answer
            // A null answer keeps the earlier stored result.
            if (result != null)
                realNameVerifyResult = result;
            checkUpdateInfoResult();
        } else if (action == PromotionActionCode.ACTION_SUBMIT_UPDATE_INFO_BIND_PHONE
                || action == PromotionActionCode.ACTION_SUBMIT_BIND_PHONE) { // also a type-1 submit's answer
            if (result != null)
                bindPhoneResult = result;
            checkUpdateInfoResult();
        }
    }

    private void checkUpdateInfoResult() {
        // Acts only once both answers are stored. Example: bind ret 1 and realname ret 0 hides the
        // phone section, shows the ID section and sets type to TYPE_REALNAME_VERIFY, so the next
        // submit carries only the name and ID card.
        if (bindPhoneResult != null && realNameVerifyResult != null) {
            if (bindPhoneResult.ret != 1 || realNameVerifyResult.ret != 1) {
                if (bindPhoneResult.ret == 1) {
                    viewBindPhone.setVisibility(View.GONE);
                    viewRealnameVerify.setVisibility(View.VISIBLE);
                    type = IPromotionUI.TYPE_REALNAME_VERIFY;
                } else {
                    viewBindPhone.setVisibility(View.VISIBLE);
                    viewRealnameVerify.setVisibility(View.GONE);
                    type = IPromotionUI.TYPE_BIND_PHONE;
                }
                // failed
                ToastUtils.toastShow(getActivity().getApplicationContext(), "部分信息未能提交成功，请重试");
            }
            // Success needs ret 1 from both answers; then the dialog shows a toast and closes.
            if (bindPhoneResult.ret == 1 && realNameVerifyResult.ret == 1) {
                // success
                // 弹提示
                ToastUtils.toastShow(getActivity().getApplicationContext(), "信息提交成功");
                close();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {// 返回
            close();
        } else if (v == mPhoneBtn) {
            String phone = mPhoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            }
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            }
            // The countdown starts and the button is disabled before the request goes out; only
            // updateBindState(false) enables the button again.
            timer.start();
            mPhoneBtn.setEnabled(false);
            mCodeEdit.setFocusableInTouchMode(true);
            mCodeEdit.requestFocus();
            // Without an actionListener the countdown still runs, but no code is requested.
            if (actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.phone", phone);
                actionListener.handleAction(PromotionActionCode.ACTION_REQUEST_VERIFICATION_CODE, this, bundle);
            }
            // 确定
        } else if (v == btnSubmit) {
            Bundle bundle = new Bundle();
            //实名认证参数检测
            if (viewRealnameVerify.getVisibility() == View.VISIBLE) {
                String realName = mRealName.getText().toString().trim();
                String idCard = mIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.toastShow(getActivity(), "名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
                    return;
                }
                // Only the length is checked; a 17-character number is rejected, while any 18
                // characters pass.
                if (idCard.length() != 18) { // 身份证长度检测为18
                    ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
                    return;
                }

                bundle.putString("ActionCode.Argument.realName", realName);
                bundle.putString("ActionCode.Argument.idCard",
                        idCard);
            }
            //绑定手机参数检测
            if (viewBindPhone.getVisibility() == View.VISIBLE) {
                String phone = mPhoneEdit.getText().toString().trim();
                // The phone number is only checked for being non-empty here and is not added to
                // the bundle; only the code is.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShow(getActivity(), "请输入手机号码");
                    return;
                }

                String code = mCodeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastShow(getActivity(), "请输入验证码");
                    return;
                }
                bundle.putString("ActionCode.Argument.code", code);
            }

            if (actionListener != null) {
                // type tells the receiver which fields the bundle carries.
                bundle.putInt(PromotionActionCode.ARGUMENT_KEY_UPDATE_TYPE, type);
                actionListener.handleAction(PromotionActionCode.ACTION_SUBMIT_UPDATE_INFO, this, bundle);
            }
        }
    }


    /**
     * Counts down 60000 ms in 1000 ms ticks and re-enables the button when it finishes.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left using the retry format string; for example, 42500 ms left
            // shows 42.
            mPhoneBtn.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {

            updateBindState(false);

        }
    };

    private void updateBindState(boolean isFreeze) {
        // When the dialog is not showing, this returns without touching the button or the timer.
        if (!isShowing()) {
            return;
        }
        // 恢复获取验证码按钮
        if (!isFreeze) {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the countdown so its callbacks no longer update the button after the dialog goes
        // away.
        if (timer != null) {
            timer.cancel();
        }
    }
}
