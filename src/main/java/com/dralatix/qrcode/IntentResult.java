/*
 * Immutable holder of a scan's text, created only within this package.
 */
package com.dralatix.qrcode;

/**
 * What a scan read.
 */
public class IntentResult {

	private final String contents;

	IntentResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
