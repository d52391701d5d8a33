/*
 * Keeps a static handle to the running application, starts the online address table refresh, and
 * registers one connectivity receiver at start-up. getInstance returns null until onCreate has
 * run.
 */
package com.talrivex.magnifier;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;
import com.talrivex.magnifier.receiver.NetworkChangeReceiver;

/**
 * The application: refreshes the online address table and keeps one network-change receiver for
 * the quote socket (ApiUrls takes the saved environment's domain when first used).
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OnlineEnvironment.requestEnvironments();
        // Registered on the application itself and not unregistered here, so it hears connectivity
        // changes for the life of the process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
