package com.selvora.game.sdk.net.model;

/**
 * Whether a purchase is to be reported; code 0 is success.
 */
public class ReportLevelResultBean {

    public int code;
    public Data data;

    public static class Data {
        public boolean isUploadPayData;
        public boolean isUploadPayDataWithMoney;
    }
}
