/*
 * Checks that a SwipeBackActivity subclass holding an empty FrameLayout finishes only when a drag
 * starts at the left edge. The same synthetic drag goes to the window's decor view from x 300 and
 * then from x 2.
 */
package com.talrivex.magnifier.swipe;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talrivex.magnifier.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwipeBackActivityTest extends AppHarness {

    /** A screen extending it. */
    public static class Screen extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /** A swipe from the left edge closes the screen; the same swipe from the middle does not. */
    @Test
    public void swipeFromEdgeCloses() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().visible().get();
        View decor = screen.getWindow().getDecorView();
        // The middle swipe has to come first, because a finished screen cannot be undone and the
        // later assertFalse would then prove nothing.
        swipe(decor, 300);
        assertFalse(screen.isFinishing());
        swipe(decor, 2);
        assertTrue(screen.isFinishing());
    }

    private static void swipe(View view, float fromX) {
        long downTime = SystemClock.uptimeMillis();
        // One gesture on the same row (y 300), 10 ms apart: from x 2 it runs 2, 42, 402, then 2000
        // for the last move and for the release.
        float[] xs = {fromX, fromX + 40, fromX + 400, 2000, 2000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10 * i, actions[i], xs[i], 300, 0));
        }
    }
}
