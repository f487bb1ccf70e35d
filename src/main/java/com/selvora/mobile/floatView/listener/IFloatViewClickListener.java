package com.selvora.mobile.floatView.listener;

import android.view.View;

/** Hears taps on the float view. */
public interface IFloatViewClickListener extends View.OnClickListener {
}
