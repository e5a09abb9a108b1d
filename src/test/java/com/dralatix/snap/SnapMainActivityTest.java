/*
 * Checks that the snap screen's fixed tabs and its view pager stay in step both ways. The screen
 * is opened from the home activity, then driven by a tab click and by a programmatic page change.
 */
package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dralatix.conference.start.App;
import com.dralatix.ihg2012.R;
import com.viewpagerindicator.swipey.FixedTabsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnapMainActivityTest {

	/** Three tabs over the pages; a tap on a tab shows its page, a swipe selects the page's tab. */
	@Test
	public void switchesPagesByTabAndBySwipe() {
		SnapMainActivity snap = App.open(App.startHome(), "Snap");
		ViewPager pager = (ViewPager) snap.findViewById(R.id.pager);
		FixedTabsView tabs = (FixedTabsView) snap.findViewById(R.id.fixed_tabs);
		assertEquals(3, tabs.getChildCount());
		// The label is read as TextView text, so each tab view has to be a TextView or a subclass.
		assertEquals("My Events", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(2).performClick();
		// Pending work from the click is run before asserting, so the page change and tab update
		// have been delivered.
		App.idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());

		pager.setCurrentItem(1);
		App.idle();
		assertTrue(tabs.getChildAt(1).isSelected());
		// Selecting page 1 must also clear the earlier selection of tab 2, not only mark the new
		// tab.
		assertFalse(tabs.getChildAt(2).isSelected());
	}
}
