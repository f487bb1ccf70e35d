// Stand-in for the TouTiao (ByteDance) AppLog SDK, which no registry serves: records its input.
package com.bytedance.applog;

import java.util.List;
import java.util.Vector;

/** Game events; EVENTS holds one line per report, e.g. "login:enter_game". */
public class GameReportHelper {
    public static final List<String> EVENTS = new Vector<>();

    private static void add(String call, String e) {
        EVENTS.add(e);
        System.out.println("[TouTiao] " + call + " " + e.replaceAll("^[^:]*:", "").replace(',', ' '));
    }

    public static void onEventRegister(String method, boolean ok) {
        add("onEventRegister", method + ":" + ok);
    }

    public static void onEventCreateGameRole(String role) {
        add("onEventCreateGameRole", "create_role:" + role);
    }

    public static void onEventLogin(String method, boolean ok) {
        add("onEventLogin", "login:" + method);
    }

    public static void onEventUpdateLevel(int level) {
        add("onEventUpdateLevel", "level:" + level);
    }

    public static void onEventPurchase(String type, String name, String id, int num,
            String channel, String currency, boolean ok, int amount) {
        add("onEventPurchase", "purchase:" + String.join(",", type, name, id, num + "", ok + "", amount + ""));
    }
}
