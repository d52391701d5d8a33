/*
 * Checks how the app starts. On the first run the splash screen asks for permissions and waits,
 * then starts the main screen on tab 0 with the guide on top. Later runs skip both the question
 * and the guide. The guide test reads the first-launch flag in AppPreferences, which the guide's
 * button clears before the login screen opens.
 */
package com.talrivex.magnifier.activity.guide;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPreferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppHarness {

    @Test
    public void launch() throws Exception {
        Intent icon = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, icon).setup();
        // A short idle lets the splash make its permission request before it is paused.
        idle(100);
        // the first launch asks; the system's dialog covers the splash until the user answers
        splash.pause();
        // Idling past the splash delay while paused shows the delay does not run out behind the
        // dialog.
        idle(2500);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, allowPermissions(splash.get()));
        // The delay is counted from the answer, not from launch: at least 2000 ms must pass after
        // resume before anything starts.
        long shown = System.currentTimeMillis();
        splash.resume();
        waitFor("main", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertTrue(System.currentTimeMillis() - shown >= 2000);
        // the first launch only: the guide, started last, over the main screen
        assertEquals(GuideActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tab", -1));
        assertTrue(splash.get().isFinishing());
        // Idling again after the start shows that no second, delayed start of the main screen
        // follows.
        idle(2500);
        assertNull("main opened once", shadowOf(splash.get()).getNextStartedActivity());

        // later launches ask nothing and go straight to the main screen
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, icon).setup().get();
        waitFor("main again", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A second launch starts the main screen alone, with no guide behind it.
        assertNull(shadowOf(again).getNextStartedActivity());
        // The intent from the first run, launched again, still lands on tab 0.
        assertEquals(0, launch(MainActivity.class, main).getCurrentTab());
    }

    @Test
    public void firstRunGuide() throws Exception {
        GuideActivity guide = launch(GuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        // The guide has three pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(AppPreferences.getInstance().isFirstLaunch());
        click(guide, R.id.tv_guide);
        assertFalse(AppPreferences.getInstance().isFirstLaunch());
        follow(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }
}
