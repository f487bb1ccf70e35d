/*
 * Manages a floating icon on top of an activity's decor view, shared as one instance. show
 * attaches the layout with its top margin set to a third of the screen height, sets the click
 * listener and calls enlarge. enlarge shows the full icon and posts MSG_SHRINK three seconds later
 * to switch to the small icon. Menu item visibility and tip flags are kept in two maps that the
 * menu reads, and the menu refreshes when they change. Menu actions go to the listener given to
 * show, with the extension bundle used when no arguments are passed.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.YJFloatMenuClickListener;
import com.selvora.mobile.widget.TipRadioButton;

import java.util.HashMap;
import java.util.Map;

/** The game's floating button; it docks 3 s after it is shown or enlarged. */
public class YJFloatView implements IFloatView, IActionContainer {

    /**
     * getLocationType returns LOCATION_LEFT here, so the right-side icon applies only if that
     * method is overridden.
     */
    public static final int LOCATION_LEFT = 10002;
    public static final int LOCATION_RIGHT = 10003;
    public static final int MSG_SHRINK = 1;
    public static final int MSG_ENLARGE = 2;

    /**
     * Created on the first getInstance call and held in a static field from then on.
     */
    private static YJFloatView mInstance;

    protected Context context;
    /**
     * Bound to the main looper, so shrink and enlarge run on the UI thread whatever thread posts
     * them. Other message codes go to dealMessage.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHRINK) {
                shrunk = true;
                setIcon(getLocationType() == LOCATION_RIGHT ? getRightToolBarIconId() : getLeftToolBarIconId());
            } else if (msg.what == MSG_ENLARGE) {
                handleFloatViewEnlarge();
            } else {
                dealMessage(msg);
            }
        }
    };
    protected View floatView;
    protected View parentView;
    protected IActionListener actionListener;
    protected int screenHeight;

    /**
     * A key with no entry counts as visible and as having no tip.
     */
    private final Map<Integer, Boolean> visibles = new HashMap<>();
    private final Map<Integer, Boolean> tips = new HashMap<>();
    private YJFloatMenuClickListener clickListener;
    private YJMenu menu;
    private Bundle extension;
    private int menuMode;
    private boolean shrunk;

    protected YJFloatView() {
    }

    public static YJFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new YJFloatView();
        }
        return mInstance;
    }

    /**
     * context, listener and screenHeight must be set before createView and getInitialY read them.
     */
    public void show(Activity activity, IActionListener listener, int menuMode) {
        context = activity;
        actionListener = listener;
        this.menuMode = menuMode;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Detaches any earlier view and drops pending messages, so repeated shows leave a single
        // icon.
        hide();
        // After hide, parentView still holds the detached layout. So createView reuses it on later
        // shows and inflates only the first time.
        parentView = createView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = getInitialY();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(parentView, lp);
        // The click listener is built on the first call only, using that call's context,
        // parentView and listener, and is reused afterwards.
        floatView.setOnClickListener(getFloatViewClickListener());
        enlarge();
    }

    /** Also drops pending messages (shrink, enlarge). */
    public void hide() {
        // A null token clears every message and callback on this handler, including a pending
        // MSG_SHRINK.
        mHandler.removeCallbacksAndMessages(null);
        if (menu != null) {
            menu.dismiss();
        }
        if (isShowing()) {
            ((ViewGroup) parentView.getParent()).removeView(parentView);
        }
    }

    public boolean isShowing() {
        return parentView != null && parentView.getParent() != null;
    }

    public void setTipVisible(boolean visible) {
        if (floatView != null) {
            ((TipRadioButton) floatView).setTipVisible(visible);
        }
    }

    public boolean isTipVisible() {
        return floatView != null && ((TipRadioButton) floatView).isTipVisible();
    }

    public void setExtension(Bundle extension) {
        this.extension = extension;
    }

    public Bundle getExtension() {
        return extension;
    }

    /** A null leaves that part unchanged. */
    public void setMenuItem(int key, Boolean visible, Boolean tip) {
        if (visible != null) {
            visibles.put(key, visible);
        }
        if (tip != null) {
            tips.put(key, tip);
        }
        // The menu refreshes at once when one is set; otherwise the values simply wait in the
        // maps.
        if (menu != null) {
            menu.refreshView();
        }
    }

    public void setMenu(YJMenu menu) {
        this.menu = menu;
    }

    public int getMenuMode() {
        return menuMode;
    }

    public int getLocationType() {
        return LOCATION_LEFT;
    }

    public boolean isShrunk() {
        return shrunk;
    }

    @Override
    public void sendAction(int action, Bundle args) {
        if (actionListener != null) {
            // Explicit args win. Only null args fall back to the extension bundle, which may
            // itself be null.
            actionListener.handleAction(action, this, args != null ? args : extension);
        }
    }

    @Override
    public boolean isMenuItemVisible(int key) {
        // For example, a key never set gives null, which is not FALSE, so the item is visible; a
        // key set to false is hidden.
        return !Boolean.FALSE.equals(visibles.get(key));
    }

    @Override
    public boolean isMenuItemTip(int key) {
        // Only an explicit true shows a tip.
        return Boolean.TRUE.equals(tips.get(key));
    }

    @Override
    public Activity getActivity() {
        // The cast holds because show stores an Activity; before any show, context is null and
        // this returns null.
        return (Activity) context;
    }

    @Override
    public void notifyDataChanged(int key, Object tip) {
        // Only the tip flag changes. A null leaves it as it is, and a non-Boolean throws
        // ClassCastException.
        setMenuItem(key, null, (Boolean) tip);
    }

    protected int getLeftToolBarIconId() {
        return ResLoader.get(context).drawable("yj_icon_floatview_small");
    }

    protected int getRightToolBarIconId() {
        return getLeftToolBarIconId();
    }

    protected int getNormalIconId() {
        return ResLoader.get(context).drawable("yj_icon_floatview");
    }

    protected int getInitialY() {
        // Uses integer division, e.g. a 1920-pixel screen puts the icon 640 px from the top.
        return screenHeight / 3;
    }

    protected View createView() {
        View layout = getFloatLayout();
        // floatView is assigned only here, and the casts elsewhere need it to be a TipRadioButton
        // in that layout.
        if (layout == null) {
            ResLoader loader = ResLoader.get(context);
            layout = LayoutInflater.from(context).inflate(loader.layout("yj_floatwindow"), null);
            floatView = layout.findViewById(loader.id("img_floatwindows"));
        }
        return layout;
    }

    protected View getFloatLayout() {
        return parentView;
    }

    protected void updateRedPointPosition(int x, int y) {
        ((TipRadioButton) floatView).setTipPosition(x, y);
    }

    protected IFloatViewClickListener getFloatViewClickListener() {
        if (clickListener == null) {
            clickListener = new YJFloatMenuClickListener(context, mHandler, this, parentView);
            clickListener.setActionListener(actionListener);
        }
        return clickListener;
    }

    /**
     * An enlarge message restarts the three-second shrink timer through enlarge.
     */
    protected void handleFloatViewEnlarge() {
        enlarge();
    }

    protected void dealMessage(Message msg) {
        Log.d("float view message " + msg.what);
    }

    protected void onBackgroundChanged(int icon) {
        Log.d("float view icon " + icon);
    }

    private void enlarge() {
        shrunk = false;
        setIcon(getNormalIconId());
        // Removing any earlier shrink first makes the 3 s count start from now, instead of firing
        // early from an older schedule.
        mHandler.removeMessages(MSG_SHRINK);
        mHandler.sendEmptyMessageDelayed(MSG_SHRINK, 3000);
    }

    private void setIcon(int icon) {
        // floatView must already exist, so this works only after createView has run.
        floatView.setBackgroundResource(icon);
        onBackgroundChanged(icon);
    }
}
