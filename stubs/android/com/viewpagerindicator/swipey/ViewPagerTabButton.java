/*
 * Stand-in for the swipey tabs of the ViewPagerIndicator family (served by no registry): a tab
 * of a FixedTabsView.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ViewPagerTabButton extends Button {

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
