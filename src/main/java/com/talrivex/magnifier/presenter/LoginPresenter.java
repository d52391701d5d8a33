package com.talrivex.magnifier.presenter;

import com.talrivex.magnifier.model.gson.LoginModel;

import unnamed.UserSession;

/**
 * Stores a successful login, registration or password reset in the session.
 */
public class LoginPresenter {
    public static void onLoginSuccess(LoginModel model) {
        UserSession.getInstance().login(model);
    }
}
