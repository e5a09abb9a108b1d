package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One <component> of application.xml: a home screen icon, or a details view looked up by type.
 */
public class QMComponent {

	public String icon, className, detailsClassName, type, title, extra, background;
	public int position, pageNumber;
	public boolean hasTabs, requireLogin;
	public ArrayList<QMTab> tabs;
	public Hashtable<String, String> arguments;
	public ArrayList<QMHeader> headers;
	public ArrayList<QMListItem> listItems;

	/** The argument's value, or null when the component has no such argument. */
	public String getArgument(String key) {
		return getArgument(key, null);
	}

	public String getArgument(String key, String defaultValue) {
		// The null key check must come before containsKey, since Hashtable throws on a null key; a
		// key that is present always maps to a non-null value.
		if (arguments == null || key == null || !arguments.containsKey(key)) {
			return defaultValue;
		}
		return arguments.get(key);
	}
}
