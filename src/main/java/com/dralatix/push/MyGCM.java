/*
 * Registers the device for C2DM push. register sends a REGISTER intent to the Google services
 * package, carrying a pending intent for this app and the sender from Globals, unless a
 * registration id is already stored. The id is kept in shared preferences under a single key
 * through setRegistrationId and getRegistrationId.
 */
package com.dralatix.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharePreferenceUtility;

/**
 * Registration of this device with Google's C2DM push service; MyC2dmReceiver gets the answer.
 */
public class MyGCM {

	private static final String TAG = MyGCM.class.getSimpleName();
	private static final String k_REGISTRATION_ID = "c2dmRegistrationId";

	/** Asks C2DM for a registration id, unless this device already has one. */
	public static void register(Context ctx) {
		// TextUtils.isEmpty treats a null id and "" alike, so either one leads to a new
		// registration request.
		if (!TextUtils.isEmpty(getRegistrationId(ctx))) {
			return;
		}
		try {
			Intent registration = new Intent("com.google.android.c2dm.intent.REGISTER");
			registration.setPackage("com.google.android.gsf");
			// The C2DM "app" extra carries a pending intent that identifies the requesting
			// application to the service.
			registration.putExtra("app", PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
			registration.putExtra("sender", Globals.APPLICATION.APP_KEY);
			ctx.startService(registration);
		} catch (Exception e) {
			// Any exception from starting the service is logged as a warning; nothing here retries
			// the request.
			Log.w(TAG, "C2DM registration could not be sent", e);
		}
	}

	public static void setRegistrationId(Context ctx, String registrationId) {
		QMSharePreferenceUtility.putStringSharedPreferences(ctx, k_REGISTRATION_ID, registrationId);
	}

	public static String getRegistrationId(Context ctx) {
		return QMSharePreferenceUtility.getStringSharedPreferences(ctx, k_REGISTRATION_ID);
	}
}
