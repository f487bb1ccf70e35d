/*
 * Shows a plain AlertDialog built from the values set through setDialogArguments, which must be
 * called before show. A null title, message or button label falls back to a fixed default. Tips,
 * when given and not empty, appear on a new line under the message.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message with optional tips below it, and two buttons.
 */
public class YJTipDialogFragment extends DialogFragment {

    private String title, message, positiveText, negativeText, tips;
    private DialogInterface.OnClickListener positiveListener;

    public void setDialogArguments(String title, String message, String positiveText, String negativeText,
                                   String tips) {
        this.title = title != null ? title : "提示";
        this.message = message != null ? message : "";
        this.positiveText = positiveText != null ? positiveText : "确定";
        this.negativeText = negativeText != null ? negativeText : "取消";
        this.tips = tips;
    }

    public void setPositiveClickListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The negative button has no listener, so it only closes the dialog; only the positive
        // button reports to positiveListener.
        return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(tips == null || tips.isEmpty() ? message : message + "\n" + tips)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, null).create();
    }
}
