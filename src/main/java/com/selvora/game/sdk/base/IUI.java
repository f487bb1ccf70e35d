package com.selvora.game.sdk.base;

import android.app.Activity;

/**
 * The screens that the base SDK itself drives.
 */
public interface IUI {

    void showProgress(Activity activity, String msg);

    void dismissProgress();

    void hideFloatView();
}
