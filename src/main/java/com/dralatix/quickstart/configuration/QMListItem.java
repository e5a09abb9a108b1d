package com.dralatix.quickstart.configuration;

/**
 * A <listItem> of a generic list component; a screen started from it holds it as its component.
 */
public class QMListItem extends QMComponent {

	@Override
	public String toString() {
		// The title is the item's text wherever the item is printed; null until set.
		return title;
	}
}
