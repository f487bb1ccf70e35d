/*
 * Robolectric tests of the promotion HTTP client and of failed requests, run against the stub
 * SdkServer. The ask helper turns a callback call into a return value: it waits for the answer and
 * records "off main" if the callback ran on another thread. Each test therefore also checks that
 * answers come back on the main looper.
 */
package com.selvora.sdk;

import android.app.*;
import android.os.*;
import com.selvora.game.sdk.*;
import com.selvora.game.sdk.impl.*;
import com.selvora.game.sdk.net.*;
import com.selvora.game.sdk.net.model.*;
import com.selvora.stub.SdkServer;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.util.function.Consumer;
import java.util.stream.Stream;
import static org.junit.Assert.*;

/** Reward activity requests; failed requests. */
public class NetTest extends SdkTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private Object ask(Consumer<RequestCallback> call) {
        // The test object itself marks that no answer has come yet; the callback replaces it, even
        // with null.
        Object[] got = {this};
        call.accept((f, o) -> got[0] = Looper.myLooper() == Looper.getMainLooper() ? o : "off main");
        player.await("answer", () -> got[0] != this);
        return got[0];
    }

    private static String form(String... keys) {
        var f = SdkServer.lastForm("/api/reward_activity/start.php");
        // Joins the named fields of the last form posted to the reward start endpoint, in the
        // order given. A missing field shows as "null".
        return String.join(" ", Stream.of(keys).map(f::get).toList());
    }

    @Test
    public void rewardRequestsReachTheServerSignedAndComeBackParsed() {
        promotionBuild();
        String u = login().token.getUsername();
        PromotionHttp http = YJPromotionSDK.getInstance().http;
        var d = ((ActivityIndexBean) ask(cb -> http.getActivityIndex(0, u, "r1", cb))).data;
        assertTrue(d.isAllow == 1 && d.index.startsWith("selvora://"));
        // The index request sends game id 1001, the user name and the role id.
        assertEquals("1001 " + u + " r1", form("game_id", "user_name", "role_id"));
        Object r = ask(cb -> http.submitRewardAdvance("s1", "r1", "hero", 12, "dev", "level_up", cb));
        assertEquals(1, ((BaseResultBean<?>) r).data);
        // The advance submission fills the server, role name, scene and level fields.
        assertEquals(u + " s1 hero level_up 12", form("user_name", "server_id", "role_name", "do", "role_level"));
        r = ask(cb -> http.hasActivityReward(0, u, cb));
        assertEquals(1, ((BaseResultBean<?>) r).data);
    }

    private Object pop(String domain, boolean tip) {
        Bundle b = new Bundle();
        // Points the SDK's parameters at the given domain for a new connector and presenter.
        b.putString("YJ_DOMAIN", domain);
        YJSDKParams p = new YJSDKParams(b);
        YJState.get().setParams(p);
        return ask(cb -> new YJConnector(app, new YJPresenter(app, p), null).getShowPopImage(new DefaultCallback<ShowPopImgResultBean>() {
            // Decides whether a failure shows the network error toast.
            public boolean isShowErrorTip() { return tip; }

            public void onResult(String f, ShowPopImgResultBean r) { cb.onRequestFinished(f, r); }
        }));
    }

    @Test
    public void failedRequestAnswersNullOnMainWithTip() {
        YJState.get().setMainActivity(Robolectric.buildActivity(Activity.class).get());
        // A wrong path on the real domain and an unreachable port both answer null on the main
        // thread, with one toast each. With the tip off, a failure shows no toast.
        assertNull(pop(YJSDKParams.load(app).getString("YJ_DOMAIN") + "/static", true));
        assertNull(pop("http://127.0.0.1:1", true));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(pop("http://127.0.0.1:1", false));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
