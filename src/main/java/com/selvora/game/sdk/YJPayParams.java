/*
 * Order details the game passes to pay, fixed at construction. YJConnector posts them as
 * product_id, product_name, price and buy_num, so price travels as whole yuan, for example 6 for a
 * 6-yuan item.
 */
package com.selvora.game.sdk;

public class YJPayParams {

    private final String productId;
    private final String productName;
    /**
     * In yuan.
     */
    private final int price;
    private final int buyNum;

    public YJPayParams(String productId, String productName, int price, int buyNum) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.buyNum = buyNum;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }
}
