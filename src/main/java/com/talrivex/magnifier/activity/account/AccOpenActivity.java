/*
 * Shows the agreement fragment in a plain container; callers open it either plainly or for a
 * result, and the later steps of the account opening run inside the fragments.
 */
package com.talrivex.magnifier.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.account.AccOpenProtocolFragment;

import unnamed.FragmentUtils;

/**
 * Opening the firm account: the agreements step, which ends with RESULT_OK and the main screen.
 */
public class AccOpenActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccOpenActivity.class));
    }

    /**
     * Used by screens that need to hear the RESULT_OK the flow ends with.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AccOpenActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // on the first creation.
        if (savedInstanceState == null) {
            FragmentUtils.replace(getSupportFragmentManager(), new AccOpenProtocolFragment(), R.id.fragment_container);
        }
    }
}
