/*
 * Gives the SDK's dialog fragments shared helpers: resource lookups by name through ResLoader, a
 * title and a logo, a close button, typed argument reads, and dismissal that reports which button
 * closed the dialog. Subclasses build their view in getContentView. The close button records the
 * value that close() later reports to the IDismissListener.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;

/**
 * Base of the SDK's dialog fragments.
 */
public abstract class YJBaseFragment extends DialogFragment implements IActionContainer {

    protected IActionListener actionListener;
    private IDismissListener dismissListener;
    /**
     * Reported by close() unless getCloseButton has set another value.
     */
    private int closeWhich = DialogInterface.BUTTON_NEGATIVE;

    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    public void setDismissListener(IDismissListener listener) {
        dismissListener = listener;
    }

    public void show(Activity activity) {
        // The class name serves as the fragment tag.
        show(activity.getFragmentManager(), getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getContentView(inflater, container, savedInstanceState);
    }

    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected int loadLayout(String name) {
        return ResLoader.get(getActivity()).layout(name);
    }

    protected int loadId(String name) {
        return ResLoader.get(getActivity()).id(name);
    }

    protected String loadString(String name) {
        return ResLoader.get(getActivity()).getString(name);
    }

    protected String getString(String name) {
        return loadString(name);
    }

    protected void setTitleText(View view, String title) {
        ((TextView) view.findViewById(loadId("yj_tv_title"))).setText(title);
    }

    protected View getCloseButton(View view, int which) {
        View close = view.findViewById(loadId("yj_iv_close"));
        // Stored before any tap happens, so the close button and a direct close() both report this
        // value.
        closeWhich = which;
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> close());
        return close;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getArguments(String key, T defaultValue) {
        Bundle args = getArguments();
        // A null Bundle or a missing key gives defaultValue. The cast is unchecked, so a stored
        // value of another type fails only where the caller uses it as T, e.g. a String stored
        // under "update_type" but read as an Integer.
        return args != null && args.containsKey(key) ? (T) args.get(key) : defaultValue;
    }

    protected void showLogo(View view, boolean show) {
        view.findViewById(loadId("yj_iv_logo")).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected boolean isHideLogo() {
        return YJState.get().getParams().getBoolean("YJ_HIDE_LOGO");
    }

    protected void applyDialogCompat() {
        // Works only before the dialog's content is set, which is why subclasses call it from
        // getContentView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void setBackgroundAlpha(float alpha) {
        // Sets how much the window behind the dialog is dimmed, from 0 for none to 1 for fully
        // dark.
        getDialog().getWindow().setDimAmount(alpha);
    }

    public void close() {
        close(closeWhich);
    }

    protected void close(int which) {
        dismiss();
        // The listener runs after dismiss() and receives this fragment's Dialog, or null if none
        // was created.
        if (dismissListener != null) dismissListener.onDismiss(getDialog(), which);
    }

    public boolean isShowing() {
        // Returns false before the dialog exists.
        return getDialog() != null && getDialog().isShowing();
    }
}
