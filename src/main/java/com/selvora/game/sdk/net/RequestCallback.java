package com.selvora.game.sdk.net;

public interface RequestCallback {

    /**
     * On the main thread; obj is null when the request failed.
     */
    void onRequestFinished(String flag, Object obj);
}
