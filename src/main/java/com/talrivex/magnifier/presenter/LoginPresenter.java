/*
 * Routes every successful account flow through one call that hands the returned LoginModel to the
 * shared UserSession instance.
 */
package com.talrivex.magnifier.presenter;

import com.talrivex.magnifier.model.gson.LoginModel;

import unnamed.UserSession;

/**
 * Stores a successful login, registration, password reset or phone binding in the session.
 */
public class LoginPresenter {
    public static void onLoginSuccess(LoginModel model) {
        UserSession.getInstance().login(model);
    }
}
