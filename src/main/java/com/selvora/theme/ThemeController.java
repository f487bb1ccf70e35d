package com.selvora.theme;

import android.content.Context;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IPresenter;

/**
 * The SDK's own look: the layouts of its dialogs, the progress dialog's look and the float menu's
 * mode. The YJ_THEME setting names this class or a subclass.
 */
public class ThemeController {

    /**
     * The float menu as a popup beside the float view; 101 shows it as a dialog.
     */
    public static final int MENU_MODE_POPUP = 100;

    private final ResLoader resource;

    public ThemeController(Context context, IPresenter presenter) {
        resource = ResLoader.get(context);
    }

    public String getThemeName() {
        return "YJ";
    }

    public int getFloatViewMenuMode() {
        return MENU_MODE_POPUP;
    }

    public int getProgressIcon() {
        return getResource().drawable("yj_icon_loading");
    }

    public int getProgressBackground() {
        return getResource().drawable("yj_bg_progress");
    }

    /**
     * A color resource id.
     */
    public int getProgressTextColor() {
        return android.R.color.black;
    }

    public String loginLayout() {
        return "yj_login";
    }

    public String customerServiceLayout() {
        return "yj_customer_service";
    }

    public String registerLayout(int registerMode) {
        return "yj_register";
    }

    public ResLoader getResource() {
        return resource;
    }
}
