package com.selvora.game.sdk.net.model;

/**
 * An answer of the account server that carries no data.
 */
public class LoginBaseResultBean extends BaseResultBean<Object> {
}
