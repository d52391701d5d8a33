/*
 * Opens the system notices from the main screen's fourth tab and checks the list the server
 * returns: two notices, newest on top, each with a title and content.
 */
package com.talrivex.magnifier.activity.notice;

import android.content.Intent;
import android.view.ViewGroup;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class NoticeActivityTest extends AppHarness {
    @Test
    public void systemNotices() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.switchTab(3, false);
        // The short idle lets the tab's fragment build its view before it is searched.
        idle(50);
        main.getFragment(3).getView().findViewById(R.id.broad_message).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        ViewGroup list = notices.findViewById(R.id.platform_notice_parent);
        // The notices are added as child views once they load, so the test waits for the count.
        waitFor("the notices", () -> list.getChildCount() == 2);
        // newest first
        assertEquals("端午节休市安排", text(list.getChildAt(0), R.id.tv_notice_title));
        assertEquals("端午节期间国内期货休市，国际期货正常交易。", text(list.getChildAt(0), R.id.tv_notice_content));
        assertEquals("恒指更换合约公告", text(list.getChildAt(1), R.id.tv_notice_title));
    }
}
