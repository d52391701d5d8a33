/*
 * Pauses the quote socket when the system reports that its dialogs are closing because the Home
 * key was pressed or the recent-apps screen opened. The static helpers register an instance for
 * that one broadcast action and unregister it again, so the caller must keep the same instance to
 * unregister.
 */
package com.talrivex.magnifier.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.QuoteSocketManager;

public class HomeKeyReceiver extends BroadcastReceiver {
    String reasonKey = "reason";
    String homeKeyValue = "homekey";//home键
    String recentAppsValue = "recentapps";//long home

    public static void registerHomeKeyReceiver(Context context, HomeKeyReceiver mHomeKeyReceiver) {
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    public static void unregisterHomeKeyReceiver(Context context, BroadcastReceiver mHomeKeyReceiver) {
        context.unregisterReceiver(mHomeKeyReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(reasonKey);
            // Comparing from the constant side means an intent with no reason extra matches
            // neither branch, and nothing is paused.
            if (homeKeyValue.equals(reason)) {
                // 短按Home键
                QuoteSocketManager.getInstance().pause();
            } else if (recentAppsValue.equals(reason)) {
                // 长按Home键 或者 activity切换键
                QuoteSocketManager.getInstance().pause();
            }
        }
    }
}
