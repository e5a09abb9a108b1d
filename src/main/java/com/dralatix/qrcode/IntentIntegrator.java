package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a scan with the device's barcode scanner app and reads its answer, through ZXing's
 * IntentIntegrator.
 */
public class IntentIntegrator {

	public static void initiateScan(Activity activity) {
		// Uses ZXing's own request code, which parseActivityResult checks.
		new com.google.zxing.integration.android.IntentIntegrator(activity).initiateScan();
	}

	/** The scan's result, or null when the result is not a scan's. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		com.google.zxing.integration.android.IntentResult result =
				com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// Null for results from other request codes. The contents can be null when no code was
		// read.
		return result == null ? null : new IntentResult(result.getContents());
	}
}
