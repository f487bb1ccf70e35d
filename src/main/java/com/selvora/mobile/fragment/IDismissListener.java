package com.selvora.mobile.fragment;

import android.content.DialogInterface;

/**
 * Told which button closed a fragment.
 */
public interface IDismissListener {

    void onDismiss(DialogInterface dialog, int which);
}
