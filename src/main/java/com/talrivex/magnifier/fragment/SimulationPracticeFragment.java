/*
 * Builds a tab page that is a single centred text label, and tapping it opens the practice-trading
 * activity through its static start helper. The hosting activity is passed as the context. The
 * fragment keeps no state and reads no arguments.
 */
package com.talrivex.magnifier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;

/**
 * The practice-trading page inside a tab container: the entry to the practice products and score.
 */
public class SimulationPracticeFragment extends Fragment {

    /**
     * The factory takes no arguments because nothing is read from a bundle, so a plain constructor
     * call is all it needs.
     */
    public static SimulationPracticeFragment newInstance() {
        return new SimulationPracticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is a TextView created in code against the hosting activity rather than inflated
        // from a layout.
        TextView view = new TextView(getActivity());
        view.setText("进入模拟练习");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read when the click happens, not captured when the view is
                // built.
                SimulationPracticeActivity.start(getActivity());
            }
        });
        return view;
    }
}
