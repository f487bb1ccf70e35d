package com.selvora.game.sdk.net.service;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Base of the services that call the SDK's server at the YJ_DOMAIN address.
 */
public class BaseService {

    /**
     * Posts the form to the path and parses the JSON answer; null when the call fails.
     */
    @SuppressWarnings("unchecked")
    protected <T> T post(String path, Map<String, Object> args, Type type) {
        return (T) Utils.fromJson(YJHttpUtils.httpPost(YJState.get().getDomain() + path, args), type);
    }
}
