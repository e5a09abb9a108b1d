/*
 * Handles cloud-to-device messaging broadcasts. A registration broadcast stores the new
 * registration id and sends it to the server through the push notification module, using a
 * callback that only logs success or failure. A message broadcast turns the message extra into a
 * notification titled with the app name.
 */
package com.dralatix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.utility.NotificationUtility;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PushNotificationModule;

import java.util.ArrayList;

public class MyC2dmReceiver extends BroadcastReceiver {

	/**
	 * The same id is passed for every incoming message.
	 */
	private static final int NOTIFICATION_ID = 45;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registration = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		// The id and error extras are checked independently, so a broadcast carrying both stores
		// the id and also logs the error.
		if (registration != null) {
			MyGCM.setRegistrationId(context, registration);
			WebService webService = new WebService(new WebServiceCallback() {

				@Override
				public void webServiceCallback(ArrayList<? extends ActiveRecord> array, Bundle bundle) {
					Log.i("MYC2", "registration successfully");

				}

				@Override
				public void webServiceFail(String message, Bundle bundle) {
					Log.e("MYC2", "error with the registration " + message);
				}
			});
			PushNotificationModule.registerPushNotification(webService, context, registration);
		}
		if (error != null) {
			// SERVICE_NOT_AVAILABLE is skipped without logging, and any other error is logged.
			if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
				// There was a fatal error in the registration
				Log.i("c2dm", "Received error: " + error);
			}
		}
	}

	private void handleMessage(Context context, Intent intent) {
		// Extract the payload from the message

		String title = "Notification from " + context.getResources().getString(R.string.AppName);

		// A broadcast without a message extra yields null notification text.
		String message = intent.getExtras().getString("message");

		// Notify a new message to the user
		Intent notificationIntent = NotificationUtility.getNotificationIntent(context, NotificationUtility.NOTIFICATION_GLOBAL_ANNOUNCEMENT);
		NotificationUtility.showNotification(context, NOTIFICATION_ID, title, message, notificationIntent);
	}
}
