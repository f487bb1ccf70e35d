package com.selvora.game.sdk.net;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * Hands on the typed answer; a failed request (no answer) shows a toast unless turned off.
 */
public abstract class DefaultCallback<T extends BaseResultBean> implements RequestCallback {

    public abstract void onResult(String flag, T result);

    public boolean isShowErrorTip() {
        return true;
    }

    public String getNullTips() {
        return "网络异常，请稍后重试";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestFinished(String flag, Object obj) {
        if (obj == null && isShowErrorTip() && YJState.get().getMainActivity() != null) {
            ToastUtils.toastShow(YJState.get().getMainActivity(), getNullTips());
        }
        onResult(flag, (T) obj);
    }
}
