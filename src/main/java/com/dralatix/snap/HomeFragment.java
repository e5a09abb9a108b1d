package com.dralatix.snap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMFragment;

/**
 * The home tab (0) of SnapMainActivity; it uses the same list layout and hides its header the
 * same way its two siblings do.
 */
public class HomeFragment extends QMFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set in onCreate, before onCreateView inflates mLayout.
        mLayout = R.layout.list_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // The header bar lives in the inflated list layout, so this only works after
        // super.onCreateView has set mView.
        mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);

        return mView;
    }

    /**
     * Left empty on purpose so this tab applies no styling of its own; the list layout's defaults
     * stay.
     */
    @Override
    protected void styleViews() {
    }
}
