/*
 * Shows the "My Events" tab as a list screen built by QMFragment with its header bar hidden.
 * newInstance builds it with no arguments, and onCreate picks the layout before onCreateView lets
 * the base class build the view.
 */
package com.dralatix.snap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMFragment;

public class MyEventsFragment extends QMFragment {
    public static MyEventsFragment newInstance() {
        MyEventsFragment frag = new MyEventsFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so it is in place before super.onCreateView runs later in the lifecycle.
        mLayout = R.layout.list_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // The hosting activity hides its own header too, so only the tab strip sits above the
        // list.
        mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);

        return mView;
    }

    @Override
    protected void styleViews() {
    }
}
