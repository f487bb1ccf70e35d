package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * Carries out what the screens ask for.
 */
public interface IActionListener {

    void handleAction(int action, IActionContainer container, Bundle args);
}
