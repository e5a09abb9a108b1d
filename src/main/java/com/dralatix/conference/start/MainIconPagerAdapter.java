/*
 * Splits the home icon views into pages of getTotalNumberOfIconsPerPage icons, and builds one
 * fragment per page that lays its icons out in a grid of the configured rows and columns. The
 * tablet counts are used when the deviceIsTablet preference is set. Cells past the last icon are
 * filled with blank views so every cell keeps an equal share of the grid.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharePreferenceUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen's icons, each a grid of the configured columns and rows.
 */
public class MainIconPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<ViewGroup> mIconViews;

	public MainIconPagerAdapter(FragmentManager fm, ArrayList<ViewGroup> iconViews) {
		super(fm);
		mIconViews = iconViews;
	}

	@Override
	public int getCount() {
		int perPage = ActivityUtility.getTotalNumberOfIconsPerPage();
		// Ceiling division: 10 icons at 8 per page gives (10 + 7) / 8 = 2 pages, and no icons
		// gives 0.
		return (mIconViews.size() + perPage - 1) / perPage;
	}

	@Override
	public Fragment getItem(int position) {
		int perPage = ActivityUtility.getTotalNumberOfIconsPerPage();
		IconPageFragment page = new IconPageFragment();
		// subList is a view into mIconViews, not a copy; page 1 of 10 icons at 8 per page takes
		// indices 8 up to 10, that is, 2 icons.
		page.mIcons = mIconViews.subList(position * perPage, Math.min(mIconViews.size(), (position + 1) * perPage));
		return page;
	}

	/** One page of icons, laid out row by row. */
	public static class IconPageFragment extends Fragment {

		/**
		 * A page created other than by getItem keeps this empty list and shows only blank cells.
		 */
		private List<ViewGroup> mIcons = new ArrayList<ViewGroup>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			boolean tablet = QMSharePreferenceUtility.getBooleanSharedPreferences(getActivity(), "deviceIsTablet");
			int columns = tablet ? Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS : Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS;
			int rows = tablet ? Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS : Globals.SETTINGS.HOME_NUMBER_OF_ROWS;

			LinearLayout page = new LinearLayout(getActivity());
			page.setOrientation(LinearLayout.VERTICAL);
			for (int r = 0; r < rows; r++) {
				LinearLayout row = new LinearLayout(getActivity());
				// Height 0 with weight 1 gives each row an equal share of the page height; the
				// cells split a row's width the same way.
				page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				for (int c = 0; c < columns; c++) {
					int i = r * columns + c;
					// On a last page holding 2 icons in a 4-column grid, cells 2 and 3 become
					// blank views.
					View cell = i < mIcons.size() ? mIcons.get(i) : new View(getActivity());
					// A view can have only one parent, and addView throws for a view that still
					// has one, so an icon left attached to an earlier page layout is detached
					// first.
					if (cell.getParent() != null) {
						((ViewGroup) cell.getParent()).removeView(cell);
					}
					row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
			}
			return page;
		}
	}
}
