/*
 * Watches one quote-socket subscription while system broadcasts reach the app's receivers. The
 * listener counts quote frames and reconnects in two fields, and follow must run before any
 * broadcast so that frames are already flowing. One test checks that a dialog close with reason
 * "homekey" stops frames while "globalactions" does not; the other checks that only the second
 * connectivity broadcast causes a reconnect.
 */
package com.talrivex.magnifier.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.QuoteSocketManager;

import static org.junit.Assert.assertEquals;

public class QuoteSocketReceiversTest extends AppHarness {
    /**
     * Bumped by onQuote and read by the waits and assertions; each test starts a fresh instance,
     * so the count starts at zero.
     */
    private int quotes;
    private int connects;

    /**
     * Logs in, subscribes to "IF" and returns only after the first frame, so later counts start
     * from a live socket.
     */
    private void follow(String tele) throws Exception {
        login(tele, "abc123");
        QuoteSocketManager.getInstance().subscribe(new QuoteSocketManager.QuoteListener() {
            @Override
            public void onQuote(String frame) {
                quotes++;
            }

            @Override
            public void onReconnect() {
                connects++;
            }
        }, "IF");
        waitFor("quotes", () -> quotes > 0);
    }

    /** Leaving by Home pauses the quote socket; other closes of system dialogs leave it running. */
    @Test
    public void homeKeyPausesQuotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        follow("13900001121");
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        int before = quotes;
        // Requires at least two new frames after the "globalactions" close, not just one.
        waitFor("quotes go on", () -> quotes > before + 1);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The short idle before taking the count lets anything already under way land; after that,
        // a longer idle must add no frames at all.
        idle(100);
        int paused = quotes;
        idle(1500);
        assertEquals(paused, quotes);
    }

    /** A network change reconnects the quote socket; the first notice (sticky, at registration) does not. */
    @Test
    public void networkChangeReconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        follow("13900001122");
        int before = connects;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(500);
        assertEquals(before, connects);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Exactly one reconnect must follow the second broadcast; a second reconnect would make
        // the wait never end.
        waitFor("reconnect", () -> connects == before + 1);
    }
}
