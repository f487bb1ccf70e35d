package com.selvora.mobile.floatView;

import android.os.Bundle;

/** What a menu asks of its float view. */
public interface IFloatView {

    void sendAction(int action, Bundle args);

    boolean isMenuItemVisible(int key);

    boolean isMenuItemTip(int key);
}
