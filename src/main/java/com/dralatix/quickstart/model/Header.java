package com.dralatix.quickstart.model;

/**
 * A section title in a list that mixes headers and records.
 */
public class Header {

	private String title;
	private String eventId;

	/**
	 * Leaves title null until setTitle is called.
	 */
	public Header() {
	}

	public Header(String title, String eventId) {
		this.title = title;
		this.eventId = eventId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
