package com.dralatix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyC2dmReceiverTest {

	/**
	 * Created when JUnit builds the test instance, so the server is listening before the test body
	 * starts the activity.
	 */
	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		// Stopped after each test, so a server from one test does not outlive it.
		server.stop();
	}

	/** The start registers with C2DM; its answer posts the device to the server; a push shows a notification. */
	@Test
	public void registersTheDeviceAndShowsPushedMessages() {
		ApplicationStart start = Robolectric.buildActivity(ApplicationStart.class).create().get();
		// This is the intent the activity started, as recorded by the shadow. If no service was
		// started it is null, and the next line fails with a NullPointerException rather than an
		// assertion message.
		Intent register = shadowOf(start).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());

		Globals.context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-42"));
		// The device post can land after sendBroadcast returns, so the test waits on the store's
		// devices list instead of checking it once.
		App.waitUntil("the device is posted", () -> server.store().posts("devices").size() == 1);
		assertEquals("device-42", server.store().posts("devices").get(0).optString("devicetoken"));
		assertEquals("device-42", MyGCM.getRegistrationId(Globals.context));

		Globals.context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Room change at 2pm"));
		App.idle();
		NotificationManager notifications = (NotificationManager) Globals.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification gives null for any id other than the one the receiver posted under, so a
		// different id fails the assertNotNull below.
		Notification notification = shadowOf(notifications).getNotification(45);
		assertNotNull(notification);
		// contentIntent is a PendingIntent. Its saved intent must name ApplicationStart, so
		// tapping the notification reopens the start screen.
		assertEquals(ApplicationStart.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
