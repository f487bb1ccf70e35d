/*
 * HX theme. It shares float menu mode 101, the progress drawables and the white text with the
 * custom theme, but reports its name as HX and supplies its own login, service and register layout
 * names.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

public class HXTheme extends ThemeController {

    @Override
    public String getThemeName() {
        return "HX";
    }

    public HXTheme(Context context, IPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public int getFloatViewMenuMode() {
        return 101;
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("yj_custom_icon_loading");
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("yj_custom_bg_progress");
    }

    @Override
    public int getProgressTextColor() {
        return android.R.color.white;
    }

    @Override
    public String loginLayout() {
        return "hx_theme_login";
    }

    @Override
    public String customerServiceLayout() {
        return "hx_theme_service";
    }

    @Override
    public String registerLayout(int registerMode) {
        // Only mode 100 gets the plain register layout; any other value, such as 101, falls
        // through to the phone register layout.
        if (registerMode==100){
            return "hx_theme_register";
        }else {
            return "hx_theme_register_phone";
        }
    }
}
