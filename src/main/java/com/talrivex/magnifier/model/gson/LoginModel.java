/*
 * Holds the fields the server returns after sign-in and similar account calls. All fields are
 * private and have getters only, so their values come from parsing and cannot be changed
 * afterwards by callers.
 */
package com.talrivex.magnifier.model.gson;

/**
 * Data of a login, registration, password reset or phone binding: what the session stores.
 */
public class LoginModel {
    /**
     * Nothing here checks the values, so any field the reply omits stays null.
     */
    private String token;
    private String userId;
    private String tele;
    private String nickName;
    private String headUrl;
    private String signature;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getTele() {
        return tele;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSignature() {
        return signature;
    }
}
