/*
 * Holds a user's phone and password, exposed through getters only.
 */
package com.norlalio.webshop.bean;

public class UserInfo {

    private String userPhone;
    private String userPass;

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserPass() {
        return userPass;
    }
}
