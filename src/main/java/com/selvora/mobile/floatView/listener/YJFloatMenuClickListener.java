/*
 * Decides what a tap on the float view does. A shrunk view is asked, through the handler, to
 * enlarge; otherwise a new menu is built, registered on the float view and shown beside
 * parentView. The menu's dismiss listener clears that registration, so the float view holds a menu
 * only while one is open.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenu;

/** A tap enlarges a docked float view, else opens the menu. */
public class YJFloatMenuClickListener implements IFloatViewClickListener {

    protected Context context;
    protected Handler handler;
    protected YJFloatView floatView;
    protected View parentView;
    protected IActionListener actionListener;

    public YJFloatMenuClickListener(Context context, Handler handler, YJFloatView floatView, View parentView) {
        this.context = context;
        this.handler = handler;
        this.floatView = floatView;
        this.parentView = parentView;
    }

    /** Kept for subclasses; the menu sends through the float view. */
    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (floatView.isShrunk()) {
            handler.sendEmptyMessage(YJFloatView.MSG_ENLARGE);
            return;
        }
        // Each tap builds a fresh menu, so item visibility and tips match the float view's state
        // at that moment.
        YJMenu menu = createMenu(() -> floatView.setMenu(null));
        floatView.setMenu(menu);
        menu.show(parentView);
    }

    protected YJMenu createMenu(PopupWindow.OnDismissListener dismiss) {
        return new YJMenu(context, dismiss, floatView, floatView.getLocationType(), floatView.getMenuMode());
    }
}
