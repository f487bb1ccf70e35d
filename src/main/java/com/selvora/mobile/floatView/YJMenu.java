/*
 * Builds the float view's menu from a layout chosen by side and mode, wires its item views and
 * close button to one click handler, and sets each item's visibility and red dot from the
 * IFloatView. The constructor runs the overridable steps in a fixed order: getMenuLayout, then
 * getLeftMenuView or getRightMenuView (which fill the key-to-view map and find the close button),
 * then setupView, initMenus, disposeItems and afterInit, so each step can use what the steps
 * before it set. A tap on a menu item goes out as that item's key through the IFloatView, and
 * refreshView reapplies visibility and tips when state changes.
 */
package com.selvora.mobile.floatView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionCode;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.theme.ThemeController;

import java.util.LinkedHashMap;
import java.util.Map;

/** The float view's menu, a popup (mode 100) or a dialog (101). Hooks run from the constructor. */
public class YJMenu extends PopupWindow implements View.OnClickListener {

    protected static final int DIALOG = 101;
    /**
     * KEYS and NAMES are paired by index: the key at i is looked up under the id built from the
     * name at i, e.g. MENU_ITEM_MAIL with "_right" gives yj_rbtn_float_mail_right.
     */
    private static final int[] KEYS = {ActionCode.MENU_ITEM_ACCOUNT, ActionCode.MENU_ITEM_MAIL,
            ActionCode.MENU_ITEM_GIFT, ActionCode.MENU_ITEM_GZH};
    private static final String[] NAMES = {"account", "mail", "gift", "gzh"};

    protected Context context;
    protected int locationType;
    protected View mBtnClose;
    protected View mRbtnGzh;

    private final IFloatView dv;
    private final int showMode;
    /**
     * Filled by findItems in KEYS order; a key whose view is not in the layout maps to null, which
     * setupView and initItem skip.
     */
    private final Map<Integer, View> found = new LinkedHashMap<>();
    private final View content;
    private final Map<Integer, View> menus;

    public YJMenu(Context context, OnDismissListener dismissListener, IFloatView dv, int locationType) {
        this(context, dismissListener, dv, locationType, ThemeController.MENU_MODE_POPUP);
    }

    public YJMenu(Context context, OnDismissListener dismissListener, IFloatView dv, int locationType,
                  int showMode) {
        super(context);
        this.context = context;
        this.dv = dv;
        this.locationType = locationType;
        this.showMode = showMode;
        content = getMenuLayout();
        // Dialog mode always uses the left-side ids, whatever locationType is; only popup mode on
        // the right side uses the right-side ids.
        View v = showMode != DIALOG && locationType == YJFloatView.LOCATION_RIGHT ? getRightMenuView() : getLeftMenuView();
        setupView();
        // menus must be set before disposeItems runs, because initItem reads it.
        menus = initMenus();
        disposeItems();
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout is visible around the items.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(dismissListener);
        afterInit();
    }

    public int getShowMode() {
        return showMode;
    }

    protected View getMenuLayout() {
        if (showMode == DIALOG) {
            return getDialogView();
        }
        return inflate(locationType == YJFloatView.LOCATION_RIGHT ? "yj_floatview_right_bg" : "yj_floatview_left_bg");
    }

    protected View getDialogView() {
        return inflate(getDialogLayoutName());
    }

    protected String getDialogLayoutName() {
        return "yj_view_floatview_menu_dialog";
    }

    protected View getLeftMenuView() {
        return findItems("_left");
    }

    protected View getRightMenuView() {
        return findItems("_right");
    }

    protected void setupView() {
        for (View item : found.values()) {
            if (item != null) {
                item.setOnClickListener(this);
            }
        }
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
    }

    protected Map<Integer, View> initMenus() {
        return found;
    }

    protected void disposeItems() {
        for (int key : KEYS) {
            initItem(key);
        }
    }

    protected void initItem(int key) {
        View v = menus.get(key);
        if (v != null) {
            v.setVisibility(dv.isMenuItemVisible(key) ? View.VISIBLE : View.GONE);
        }
        // Only TipRadioButton items carry the red dot; any other view only gets its visibility
        // set.
        if (v instanceof TipRadioButton) {
            ((TipRadioButton) v).setTipVisible(dv.isMenuItemTip(key));
        }
    }

    public void refreshView() {
        disposeItems();
    }

    protected void afterInit() {
    }

    @Override
    public void onClick(View v) {
        // A popup closes on any tap before the action is sent, while a dialog stays open until its
        // close button is tapped.
        if (getShowMode() != DIALOG) {
            dismiss();
        }
        if (mBtnClose != null && v == mBtnClose) {
            close();
        }
        // Matches by identity against the map, so only views found by findItems send an action,
        // and a tap on the close button sends none.
        for (int key : menus.keySet()) {
            if (menus.get(key) == v) {
                sendAction(key, null);
            }
        }
    }

    protected void close() {
        dismiss();
    }

    protected void sendAction(int action, Bundle args) {
        dv.sendAction(action, args);
    }

    public void show(View anchor) {
        if (showMode == DIALOG) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
            return;
        }
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        // Measures with an unspecified size so the menu's width is known before it is shown, which
        // the right-side placement needs.
        getContentView().measure(0, 0);
        // The menu opens beside the anchor, top-aligned with it: on the right side it ends at the
        // anchor's left edge, e.g. an anchor at x 1000 with a 300 px menu gives x 700; on the left
        // side it starts at the anchor's right edge, e.g. an anchor at x 0 that is 60 px wide
        // gives x 60.
        int x = locationType == YJFloatView.LOCATION_RIGHT ? at[0] - getContentView().getMeasuredWidth() : at[0] + anchor.getWidth();
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, at[1]);
    }

    private View inflate(String name) {
        return LayoutInflater.from(context).inflate(ResLoader.get(context).layout(name), null);
    }

    private View findItems(String side) {
        ResLoader loader = ResLoader.get(context);
        for (int i = 0; i < KEYS.length; i++) {
            found.put(KEYS[i], content.findViewById(loader.id("yj_rbtn_float_" + NAMES[i] + side)));
        }
        mRbtnGzh = found.get(ActionCode.MENU_ITEM_GZH);
        mBtnClose = content.findViewById(loader.id("yj_btn_float_close"));
        return content;
    }
}
