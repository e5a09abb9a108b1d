package com.dralatix.conference.start;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric fails ("Broadcast already finished") when two ordered broadcasts are queued for
 * the same receiver; the app's receivers use nothing of the ordering, so tests that need it
 * deliver ordered broadcasts as plain ones.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PlainBroadcasts extends ShadowContextImpl {

	@RealObject
	private Context context;

	@Override
	@Implementation
	protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		// Sent as a plain broadcast, so no result is collected and no receiver can abort it.
		context.sendBroadcast(intent, receiverPermission);
	}
}
