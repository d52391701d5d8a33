/*
 * Shows one full-page guide image chosen by the caller. setup stores the drawable id and the fill
 * flag as fragment arguments, and onCreateView reads them back. setup must therefore run before
 * the view is created, or getArguments() is null and view creation fails.
 */
package com.talrivex.magnifier.fragment.guide;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One guide page: its image, filling the page (cropped) or shown whole.
 */
public class GuideFragment extends Fragment {

    /**
     * The values are kept in arguments rather than in fields, so they survive the system
     * recreating the fragment.
     */
    public void setup(@DrawableRes int image, boolean fill) {
        Bundle args = new Bundle();
        args.putInt("image", image);
        args.putBoolean("fill", fill);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getActivity());
        view.setImageResource(getArguments().getInt("image"));
        // With fill true the image is cropped to cover the page (CENTER_CROP). With fill false the
        // whole image is scaled down to fit and may leave bars (FIT_CENTER).
        view.setScaleType(getArguments().getBoolean("fill") ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        return view;
    }
}
