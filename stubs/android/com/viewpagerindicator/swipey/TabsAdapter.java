/*
 * Stand-in for the swipey tabs of the ViewPagerIndicator family (served by no registry): the
 * members that SnapMainActivity calls, written from its use. Gives the tab view of a position.
 */
package com.viewpagerindicator.swipey;

import android.view.View;

public interface TabsAdapter {

	View getView(int position);
}
