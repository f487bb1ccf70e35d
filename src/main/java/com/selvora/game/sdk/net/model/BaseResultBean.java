package com.selvora.game.sdk.net.model;

import java.io.Serializable;

/**
 * A server answer: ret 1 is success, msg tells why not.
 */
public class BaseResultBean<T> implements Serializable {

    public int ret;
    public String msg;
    public T data;
}
