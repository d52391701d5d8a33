/*
 * Drives the profile screen end to end. A user is registered in the test server's store with a
 * signature and logged in, the hall header opens the profile, and the profile's rows are read
 * through its adapter's views. Row 1 is edited on ChangeSignatureActivity, and after a pause and
 * resume the profile must show the text now held on the store's user object. Row 2 only has to
 * start ChangePwdActivity.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.content.Intent;
import android.widget.ListView;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppHarness {

    @Test
    public void profile() throws Exception {
        Store.User user = server().store.register("13900000301", "abc123");
        user.signature = "稳字当头";
        login(user.tele, "abc123");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the hall's header opens the profile
        main.getFragment(0).getView().findViewById(R.id.tv_nickname).performClick();
        // The nickname tap only records the started intent, so the profile is built from that
        // intent here, with setup running it through to resume.
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView rows = profile.get().findViewById(R.id.listView);
        // Row 0 holds the nickname and row 1 the signature, each in the second text line of the
        // row layout.
        assertEquals(user.nickName, text(rows.getAdapter().getView(0, null, rows), android.R.id.text2));
        assertEquals("稳字当头", text(rows.getAdapter().getView(1, null, rows), android.R.id.text2));
        shadowOf(rows).performItemClick(1);
        ChangeSignatureActivity edit = follow(profile.get(), ChangeSignatureActivity.class);
        assertEquals("稳字当头", text(edit.getWindow().getDecorView(), R.id.h7_input1));
        edit.<android.widget.EditText>findViewById(R.id.h7_input1).setText("顺势而为，截断亏损，让利润奔跑");
        click(edit, R.id.confirm);
        // The edit screen finishes only once the save is answered, so this wait puts the store
        // check after the save.
        waitFor("saved", edit::isFinishing);
        // Only a pause and resume makes the profile reload its rows, so the new signature shows
        // after this.
        profile.pause().resume();
        assertEquals("顺势而为，截断亏损，让利润奔跑", user.signature);
        assertEquals("顺势而为，截断亏损，让利润奔跑", text(rows.getAdapter().getView(1, null, rows), android.R.id.text2));
        shadowOf(rows).performItemClick(2);
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(profile.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
