/*
 * Base for the promotion-build tests. play switches to the promotion build and logs in. role
 * submits data for role r1 on server s1 at a given level. wallet submits a level-1 role, sends
 * action 13000 through the promotion float view and returns the activity this starts. play must
 * run first, because role and wallet use the game it sets.
 */
package com.selvora.sdk;

import android.content.Intent;

import com.selvora.example.GameActivity;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.sdk.floatView.YJPromotionFloatView;

import static org.robolectric.Shadows.shadowOf;

/** A new user of the promotion build, and the wallet that a role opens. */
public abstract class PromotionCase extends SdkTestCase {

    protected GameActivity game;

    protected void play() {
        promotionBuild();
        game = login();
    }

    protected static YJPromotionFloatView fv() {
        return YJPromotionFloatView.getInstance();
    }

    protected void role(int level) {
        game.sdk.submitExtraData(game, new YJUserExtraData(4, "r1", "勇者", level, "s1"));
    }

    protected Intent wallet() {
        role(1);
        fv().sendAction(13000, null);
        player.await("the wallet", () -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }
}
