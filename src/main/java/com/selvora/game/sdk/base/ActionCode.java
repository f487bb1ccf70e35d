package com.selvora.game.sdk.base;

/**
 * Codes of the actions that screens send to the action listener, and of pay results.
 */
public interface ActionCode {

    int ACTION_SUBMIT_REALNAME_VERIFY = 200;
    int ACTION_REQUEST_VERIFICATION_CODE = 201;
    int ACTION_SUBMIT_BIND_PHONE = 202;
    int ACTION_SUBMIT_REGISTER = 203;

    int MENU_ITEM_ACCOUNT = 16;
    int MENU_ITEM_MAIL = 32;
    int MENU_ITEM_GIFT = 48;
    int MENU_ITEM_GZH = 80;

    int PAY_SUCCESS = -153;
    int PAY_UNPAID = -154;
}
