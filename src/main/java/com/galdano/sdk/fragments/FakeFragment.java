/*
 * Shows a single text view whose title comes from the optional "what" argument passed through
 * newInstance.
 */
package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdano.sdk.R;

/**
 * A test fragment
 */
public class FakeFragment extends BaseFragment {

    private TextView title;

    /**
     * Attaches arguments only for non-null params; without them onCreateView leaves the inflated
     * title as it is.
     */
    public static FakeFragment newInstance(Bundle params) {
        FakeFragment myFragment = new FakeFragment();
        if (params != null) {
            myFragment.setArguments(params);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fake, container, false);
        title = (TextView) rootView.findViewById(R.id.title);
        if (getArguments() != null) {
            // If the "what" key is missing, this yields null and the title shows empty text.
            String what = getArguments().getString("what");
            title.setText(what);
        }
        return rootView;
    }
}
