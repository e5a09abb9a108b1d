package com.dralatix.quickstart.configuration;

/**
 * A header bar button of a component, named by its key (e.g. rightMiddleBarButton).
 */
public class QMHeader {
	public String key, icon, titleOfActionClass, actionClass;
	public Boolean gone;

	@Override
	public boolean equals(Object o) {
		// Headers are equal by key alone; a header whose key is null equals no header.
		return o instanceof QMHeader && key != null && key.equals(((QMHeader) o).key);
	}

	@Override
	public int hashCode() {
		// Hashes the key only, to match equals.
		return key == null ? 0 : key.hashCode();
	}
}
