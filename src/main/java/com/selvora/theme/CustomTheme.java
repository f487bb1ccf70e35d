/*
 * Custom theme settings for the controller. It sets float menu mode 101, looks up the loading icon
 * and progress background drawables by name through the resource helper, uses white progress text,
 * and names the login and customer-service layouts.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

public class CustomTheme extends ThemeController {

    public CustomTheme(Context context, IPresenter presenter) {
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
        // A framework colour id, not one resolved by name through getResource().
        return android.R.color.white;
    }

    @Override
    public String loginLayout() {
        return "yj_custom_login";
    }

    @Override
    public String customerServiceLayout() {
        return "yj_customer_service";
    }
}
