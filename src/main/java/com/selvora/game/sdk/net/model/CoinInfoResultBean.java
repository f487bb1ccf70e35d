/*
 * Plain getter/setter holder for the game's coin data, with no validation or conversion of its
 * own.
 */
package com.selvora.game.sdk.net.model;

/**
 * The game's coin: its name, exchange rate and app keys.
 */
public class CoinInfoResultBean {

    /**
     * Stored as a string, apart from the float rate field; nothing in this class ties the two
     * together.
     */
    private String exchangeRate;
    private String bName;
    private String name;
    private String appid;
    private String appkey;
    /**
     * Held as a float, so fractional rates are kept only approximately, e.g. 0.1 is not exact.
     */
    private float rate;

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
