/*
 * Gives the float view's click handling the promotion menu in place of the base listener's menu.
 * The base class calls createMenu with a dismiss listener, and this override builds a
 * YJPromotionMenu from that listener, the context and the float view's current location type and
 * menu mode.
 */
package com.selvora.sdk.floatView.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.mobile.floatView.listener.YJFloatMenuClickListener;
import com.selvora.sdk.floatView.YJPromotionMenu;

/** Opens the promotion menu, the one with the wallet. */
public class YJPromotionFloatMenuClickListener extends YJFloatMenuClickListener {

    public YJPromotionFloatMenuClickListener(Context context, Handler handler, YJFloatView floatView, View parentView) {
        super(context, handler, floatView, parentView);
    }

    @Override
    protected YJMenu createMenu(PopupWindow.OnDismissListener dismiss) {
        return new YJPromotionMenu(context, dismiss, floatView, floatView.getLocationType(),
                floatView.getMenuMode());
    }
}
