package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the system's connectivity changes on to the app as
 * com.dralatix.receiver.networkChangeReceiver.connectivityChanged, which the web service cache
 * waits for to send what was cached while offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	public static final String CONNECTIVITY_CHANGED = "com.dralatix.receiver.networkChangeReceiver.connectivityChanged";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every system broadcast this receiver gets is re-sent with no extras, so listeners must
		// query the network state themselves.
		context.sendBroadcast(new Intent(CONNECTIVITY_CHANGED));
	}
}
