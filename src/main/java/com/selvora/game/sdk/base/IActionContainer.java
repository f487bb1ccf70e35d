package com.selvora.game.sdk.base;

import android.app.Activity;

/**
 * A screen that sends actions and hears back their results.
 */
public interface IActionContainer {

    Activity getActivity();

    void notifyDataChanged(int action, Object data);
}
