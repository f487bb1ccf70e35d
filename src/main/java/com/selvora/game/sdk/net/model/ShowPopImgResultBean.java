package com.selvora.game.sdk.net.model;

/**
 * The login notice: show 1 shows the image page at img.
 */
public class ShowPopImgResultBean extends BaseResultBean<Object> {

    private int show;
    private String img;

    public int getShow() {
        return show;
    }

    public String getImg() {
        return img;
    }
}
