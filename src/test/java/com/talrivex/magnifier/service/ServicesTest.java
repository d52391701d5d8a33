/*
 * Runs two service flows against the harness server. Launching MainActivity probes the standby
 * hosts saved in OnlineEnvironment and must choose the only one that answers, both in
 * ApiUrls.DOMAIN and in the saved Environment. UploadService takes three photo paths: while logged
 * out it sends nothing and broadcasts no progress, and after login the server keeps each photo
 * under its field for that user, with one local progress broadcast. The upload helper must start
 * the service before it takes the started intent, because Robolectric only records that intent.
 */
package com.talrivex.magnifier.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.WebApi;
import unnamed.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppHarness {

    /** The main screen probes the standby hosts of the address table; the one that answers becomes the server. */
    @Test
    public void probeServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String live = "localhost:" + server().port();
        // The answering host sits between two other addresses, so a probe that simply took the
        // first or the last entry would fail the wait.
        OnlineEnvironment.saveOnlineEnvironment(new OnlineEnvironment(null, null, null, "127.0.0.1:1", live, "127.0.0.1:2", "alipay"));
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor("probe", () -> live.equals(ApiUrls.DOMAIN));
        // Checks that the choice is also saved, not only held in ApiUrls.DOMAIN.
        assertEquals(live, Environment.getEnvironment().getDomain());
    }

    /** The photos given to UploadService reach the server for the logged-in user; logged out, nothing is kept. */
    @Test
    public void uploadPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File photo = new File(app.getCacheDir(), "photo" + i + ".jpg");
            // Each file holds distinct text ("photo 0", "photo 1", "photo 2"), so the checks below
            // can tell which path reached which server field.
            Files.write(photo.toPath(), ("photo " + i).getBytes("UTF-8"));
            paths[i] = photo.getPath();
        }
        final List<Long> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("PROGRESS")) {
                    progress.add(intent.getLongExtra("PROGRESS", 0));
                }
            }
        }, new IntentFilter("com.magnifier.talrivex.action.relport_progress"));
        upload(app, paths);
        // Logged out, the upload gives not even one progress broadcast.
        assertTrue(progress.isEmpty());

        login("13900001131", "abc123");
        upload(app, paths);
        // After login, exactly one progress broadcast arrives, with PROGRESS equal to 1.
        assertEquals(Collections.singletonList(1L), progress);
        Map<String, byte[]> kept = WebApi.photos.get(server().store.userByTele("13900001131").userId);
        // The startUpload argument order maps paths[0], [1] and [2] to idPicPositive, idPicReverse
        // and bankcardPic.
        assertEquals("photo 0", new String(kept.get("idPicPositive"), "UTF-8"));
        assertEquals("photo 1", new String(kept.get("idPicReverse"), "UTF-8"));
        assertEquals("photo 2", new String(kept.get("bankcardPic"), "UTF-8"));
    }

    /**
     * Under Robolectric, startUpload only records the service intent, so the helper takes that
     * intent, builds UploadService with it and runs handleIntent itself, then idles so that posted
     * broadcasts are delivered before the caller asserts.
     */
    private static void upload(Application app, String[] paths) throws Exception {
        UploadService.startUpload(app, paths[0], paths[1], paths[2]);
        Robolectric.buildIntentService(UploadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        idle(50);
    }
}
