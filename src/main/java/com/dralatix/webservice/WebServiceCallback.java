package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Receives the result of a web service call, on the thread that made it; extras may be null on
 * failure.
 */
public interface WebServiceCallback {

	/**
	 * results may be an empty list when the server's reply holds no records.
	 */
	void webServiceCallback(ArrayList<? extends ActiveRecord> results, Bundle extras);

	/**
	 * reason is the server's error value as text.
	 */
	void webServiceFail(String reason, Bundle extras);
}
