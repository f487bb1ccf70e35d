package com.selvora.sdk;

import com.selvora.example.GameActivity;
import com.selvora.mobile.floatView.YJFloatView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTestCase {

    @Test
    public void newDeviceLogsInWithTheOfferedGuestAccount() {
        GameActivity game = login();
        assertEquals("10001", game.token.getUserID());
        assertTrue(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void secondTestStartsFresh() {
        GameActivity game = login();
        assertEquals("10001", game.token.getUserID());
    }
}
