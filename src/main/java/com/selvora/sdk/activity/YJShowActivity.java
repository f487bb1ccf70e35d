/*
 * Shows a wallet web page and connects it to the game. onCreated reads the game id, user, server
 * id and role id from the intent extras and registers a JavaScript bridge named AndroidWalletJS.
 * parseUrl appends those values to the page URL's query string. The bridge's methods copy text or
 * forward actions through sendAction. Back presses are handed to the page's back() function, and
 * returning from the cash out page asks the page to reload reward info.
 */
package com.selvora.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.activity.SchemeActivity;
import com.selvora.sdk.PromotionActionCode;

import java.util.Map;

public class YJShowActivity extends SchemeActivity {

    /**
     * Request code checked in onActivityResult; when that page returns, reqUserRewardInfo() runs
     * whatever its result code.
     */
    private static final int CASH_OUT_PAGE = 1002;
    private static final String VERSION = "1.1.0";
    private static final String JS_NAME = "AndroidWalletJS";
    private int gameId;
    private LoginResultBean user;
    private String serverId;
    private String roleId;

    @Override
    public void finish() {
        // Every way of closing reports RESULT_OK to the caller, including a close after the page's
        // back() allows it.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CASH_OUT_PAGE) {
            loadJs("reqUserRewardInfo()");
        }
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            gameId = bundle.getInt("game_id");
            // The "user_name" extra holds a whole LoginResultBean, not a string; parseUrl reads
            // its uname.
            user = (LoginResultBean) bundle.getSerializable("user_name");
            // Missing ids default to empty strings, which parseUrl treats as absent and leaves out
            // of the query.
            serverId = bundle.getString("server_id", "");
            roleId = bundle.getString("roleId", "");
        }
        webView.addJavascriptInterface(new WalletJsInterface(), JS_NAME);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is passed to the page, and true is returned
        // before the page answers. Repeats of a held key are also returned as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            evaluateJs("back()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // An empty answer, "1" or "null" closes the page; a page without a back()
                    // function yields "null". Any other value, such as "0", keeps it open for the
                    // page to handle.
                    if (TextUtils.isEmpty(value) || value.equals("1") || value.equals("null")) {
                        close();
                    }
                    Log.i(" back:" + value);
                }
            });

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected String parseUrl() {
        String url = super.parseUrl();
        // The parameters start from the current query; put replaces any key of the same name
        // already there.
        Map<String, Object> params = Utils.getParamsMapByUrl(getQuery());
        params.put("version", VERSION);
        if (gameId > 0) {
            params.put("game_id", gameId);
        }

        if (null != user) {
            params.put("uname", user.getUname());
        }

        if (!TextUtils.isEmpty(roleId)) {
            params.put("role_id", roleId);
        }

        if (!TextUtils.isEmpty(serverId)) {
            params.put("server_id", serverId);
        }
        String further = Utils.getUrlParamsByMap(params);
        String prefix;
        // Example: for "/wallet?a=1" with game id 7 and no user, the prefix is "/wallet". The
        // query is rebuilt from a=1, version=1.1.0 and game_id=7, in the order the map gives.
        int index = url.indexOf("?");
        if (index > -1) {
            prefix = url.substring(0, index);
        } else {
            prefix = url;
        }
        return prefix + "?" + further;
    }

    class WalletJsInterface {
        @JavascriptInterface
        public void copyString(String content, String tag) {
            CommonUtils.copy2Clipboard(YJShowActivity.this, content, tag);
            // Shows a confirmation toast after every copy, without checking the clipboard result.
            ToastUtils.toastShow(YJShowActivity.this, "复制成功");
        }

        @JavascriptInterface
        public void realnameAuth() {
            YJShowActivity.this.sendAction(PromotionActionCode.ACTION_REQUEST_GOTO_REALNAME_VERIFY, null);
        }

        @JavascriptInterface
        public void updateWalletStatus(boolean isSuccessful) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(PromotionActionCode.ARGUMENT_KEY_WALLET_STATUS, isSuccessful);
            // The wallet status travels in a Bundle under PromotionActionCode's key, so the
            // receiver must read that same key.
            YJShowActivity.this.sendAction(PromotionActionCode.ACTION_UPDATE_WALLET_STATUS, bundle);
        }

        @JavascriptInterface
        public void updateInfo(int type) {
            Bundle bundle = new Bundle();
            bundle.putInt(PromotionActionCode.ARGUMENT_KEY_UPDATE_TYPE, type);
            // The page's update type is passed on unchanged; its values are defined by the page
            // and the receiver.
            YJShowActivity.this.sendAction(PromotionActionCode.ACTION_REQUEST_GOTO_UPDATE_INFO, bundle);
        }
    }
}
