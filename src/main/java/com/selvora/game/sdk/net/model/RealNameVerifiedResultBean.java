/*
 * Real-name check answer whose Data is a plain holder with public fields and no logic; brithday is
 * spelled as it stands.
 */
package com.selvora.game.sdk.net.model;

public class RealNameVerifiedResultBean extends BaseResultBean<RealNameVerifiedResultBean.Data> {

    public static class Data {
        public int isVerified;
        /**
         * 1 when the anti-addiction time limit applies.
         */
        public int loginLimitTime;
        /**
         * yyyyMMdd.
         */
        public String brithday;
    }
}
