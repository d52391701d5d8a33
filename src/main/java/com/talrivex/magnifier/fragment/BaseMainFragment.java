/*
 * Base of the main tabs. The subclass sets the tab index, the host reports the page shown through
 * onTabSelected and onPageChanged, and isActivePage compares the two. It also gives subclasses a
 * never-null argument Bundle, the login and account-opening prompts, and a cancel hook for this
 * tab's requests.
 */
package com.talrivex.magnifier.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;

import io.reactivex.Observable;
import unnamed.ExposureTracker;
import unnamed.UserSession;

/**
 * Base of the main tabs: knows its own tab index (set by the subclass) and the tab shown now
 * (told by the host through onTabSelected and onPageChanged), and offers a one-shot observable
 * for delayed refreshes (subscribe after delay(...)).
 */
public class BaseMainFragment extends BaseFragment {
    protected int currentPage;
    private int tabIndex;
    /**
     * Emits a single 0 and completes. Subscribers chain delay(...) on it to run a refresh later.
     */
    protected Observable<Object> observable = Observable.<Object>just(0);
    /**
     * Simple class name, which is different from getRequestTag() and not used for cancelling
     * requests.
     */
    protected String tag = getClass().getSimpleName();

    @Override
    protected void initArguments(Bundle args) {
        // Never null, so readArguments needs no null check.
        readArguments(args != null ? args : new Bundle());
    }

    protected void readArguments(Bundle args) {
    }

    protected boolean isRealTrade() {
        return true;
    }

    public void onTabSelected(int index) {
        currentPage = index;
    }

    public void onPageChanged(int index) {
        currentPage = index;
    }

    /**
     * Closes every position shown by this tab; only the positions tab has any.
     */
    public void requestCloseAll() {
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public boolean isCurrentPage(int page) {
        return currentPage == page;
    }

    public boolean isActivePage() {
        // Both fields start at 0, so until setTabIndex and a page change run, the tab counts as
        // active.
        return currentPage == tabIndex;
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLogin();
    }

    /**
     * Drops this tab's requests still on the way.
     */
    public void pauseRefresh() {
        // Uses the same tag as onDestroy, so it can be called many times and only drops the
        // requests still running.
        ExposureTracker.cancel(getRequestTag());
    }

    public void showLoginDialog() {
        // Cancelable prompt. A null negative listener only closes the dialog.
        showConfirmDialog(R.string.un_login_prompt, R.string.login_goto, R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginActivity.start(getActivity());
            }
        }, null, true);
    }

    public void showOpenAccountDialog() {
        // Not cancelable, so the user must pick one of the two buttons.
        showConfirmDialog(R.string.please_active_firm_offer_account, R.string.active, R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccOpenActivity.start(getActivity());
            }
        }, null, false);
    }
}
