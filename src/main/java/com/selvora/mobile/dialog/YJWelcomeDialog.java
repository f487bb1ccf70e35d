/*
 * Offers login, register or guest play as the three buttons of an AlertDialog. Each button passes
 * this object, as the IActionContainer, to the matching listener callback. Any notifyDataChanged
 * call dismisses the dialog, whatever the action or data.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.selvora.game.sdk.base.IActionContainer;

/**
 * Login, register or play as a guest.
 */
public class YJWelcomeDialog implements IActionContainer {

    public interface OnLoginClickListener {
        void onClickLogin(IActionContainer c);

        void onClickRegister(IActionContainer c);

        void onClickGuest(IActionContainer c);
    }

    private final Activity activity;
    private final OnLoginClickListener listener;
    /**
     * Null until show runs; notifyDataChanged before that does nothing.
     */
    private AlertDialog dialog;

    public YJWelcomeDialog(Activity activity, OnLoginClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // Each show builds a new dialog and replaces this reference, so only the latest one is
        // dismissed later. AlertDialog buttons also close the dialog when pressed.
        dialog = new AlertDialog.Builder(activity).setTitle("欢迎")
                .setPositiveButton("登录", (d, w) -> listener.onClickLogin(this))
                .setNeutralButton("注册", (d, w) -> listener.onClickRegister(this))
                .setNegativeButton("游客登录", (d, w) -> listener.onClickGuest(this))
                .show();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        if (dialog != null) dialog.dismiss();
    }
}
