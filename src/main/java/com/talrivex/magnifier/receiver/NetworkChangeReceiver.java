/*
 * Restarts the quote socket connection when connectivity moves to Wi-Fi or to mobile data alone.
 * onReceive reads both network states and picks the case. handleNetworkChange then disconnects and
 * reconnects after a 100 ms RxJava delay. A per-instance counter means the first qualifying
 * broadcast is only counted, so a reconnect needs a later one and a logged-in user.
 */
package com.talrivex.magnifier.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import android.support.annotation.NonNull;
import io.reactivex.disposables.Disposable;
import unnamed.UserSession;
import unnamed.QuoteSocketManager;
import unnamed.AppLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private int reconnectCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        // First case: both network types are known, Wi-Fi is down and mobile is up, so the device
        // is on mobile data alone.
        if (wifiState != null && mobileState != null
                && State.CONNECTED != wifiState
                && State.CONNECTED == mobileState) {
            handleNetworkChange();
        } else if (wifiState == null || mobileState == null
                || State.CONNECTED == wifiState
                || State.CONNECTED == mobileState) {
            // In the fallback only a connected Wi-Fi triggers a reconnect. For example, Wi-Fi
            // CONNECTED with mobile DISCONNECTED fails the first test and lands here. Both known
            // and both down matches neither case.
            if (wifiState != null && State.CONNECTED == wifiState) {
                handleNetworkChange();
            }
        }
    }

    /***
     * tcp-ip 网络切换
     * 1.终止当前连接
     * 2.100毫秒后重新连接
     **/
    private void handleNetworkChange() {
        // reconnectCount starts at 0, so the first call skips the reconnect and only increments it
        // below.
        if (UserSession.getInstance().isLogin() && reconnectCount > 0) {
            AppLogger.info("tcp-ip network change");
            QuoteSocketManager.getInstance().disconnect();
            Observable
                    .just(0)
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull Object o) {
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        // The reconnect runs only on completion of the delayed value; onError does
                        // nothing, so no reconnect follows an error.
                        @Override
                        public void onComplete() {
                            QuoteSocketManager.getInstance().connect();
                        }
                    });
        }
        // The count rises even while logged out, so such calls still use up the first skip.
        reconnectCount++;
    }
}
