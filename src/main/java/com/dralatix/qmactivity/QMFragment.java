package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the application's fragments: the subclass names its layout (mLayout) in onCreate.
 */
public abstract class QMFragment extends Fragment {

	protected int mLayout;
	protected View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses set mLayout before this runs; false leaves attaching the view to the fragment
		// manager.
		return inflater.inflate(mLayout, container, false);
	}

	protected void styleViews() {
	}
}
