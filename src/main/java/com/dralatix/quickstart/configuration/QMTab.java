package com.dralatix.quickstart.configuration;

/**
 * One tab of a details view: its title, the activity class it shows and its icon.
 */
public class QMTab {
	/**
	 * argument names the activity class that the tab shows.
	 */
	public String title, argument, icon;
}
