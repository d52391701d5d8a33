/*
 * A single test that starts the app from its launcher intent and steps through the activities it
 * opens, allowing any permission request. It stops once a MainActivity shows or 10 seconds pass.
 * It then renders the shown window to a PNG under target/screens. The native graphics mode is what
 * lets draw() produce real pixels.
 */
package com.talrivex.magnifier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talrivex.magnifier.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: with the stand-in server up (see AppHarness), plays Android's part, launching the app's
 * launcher activity and following the screens it opens into MainActivity, then saves what shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppHarness {
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void start() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = packages.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Makes the intent explicit with the activity the package manager resolves, so its class
        // can be loaded by name below.
        launch.setClassName(launch.getPackage(), packages.resolveActivity(launch, 0).activityInfo.name);
        Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Stops at the first MainActivity or after 10 s; on timeout, whichever activity is showing
        // then is drawn anyway.
        while (!(shown instanceof MainActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Peeking leaves the intent queued, so the permission branch can take it through
            // allowPermissions.
            ShadowActivity.IntentForResult next = shadowOf(shown).peekNextStartedActivityForResult();
            if (next != null && PERMISSIONS.equals(next.intent.getAction())) {
                // the system's permission dialog: the user allows all
                allowPermissions(shown);
            } else if (shadowOf(shown).getNextStartedActivityForResult() != null && next.intent.getComponent() != null) {
                // The intent was taken off the queue by the check above. The activity built from
                // it becomes the one the loop watches.
                shown = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            }
            Thread.sleep(50);
        }
        idle(2000);
        View root = shown.getWindow().getDecorView();
        // Draws the decor view into an ARGB bitmap of the view's own laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + shown.getClass().getSimpleName() + ".png");
        // Creates target/screens when it is missing. The file is named after the activity's simple
        // class name and is overwritten on each run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + shown.getClass().getName() + ", saved " + file.getAbsolutePath());
    }
}
