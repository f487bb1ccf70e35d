package com.selvora.game.sdk.net.model;

import java.util.Map;

/**
 * The logged-in user. check_verified: 1 asks for real-name, 2 requires it. A year of birth is
 * known once the user is verified.
 */
public class LoginResultBean extends LoginBaseResultBean {

    private String uname;
    private String sessionid;
    private int check_verified;
    private int bindPhone;
    private String yearOfBirth;
    private Map<String, Object> extra;

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getCheck_verified() {
        return check_verified;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }
}
