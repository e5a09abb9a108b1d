/*
 * Checks the message flow for a logged-in user against a local ConferenceServer. Building the home
 * screen fetches messages and posts notification 66, whose content intent opens the inbox. Opening
 * a message from the inbox marks it read, and the unread count must survive a later fetch. The
 * test then runs a BackgroundMessageUpdater on its own, with a stop and a restart, and waits for
 * each fetch to refill the Messages table.
 */
package com.dralatix.conference.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.message.details.MessageDetailsActivity;
import com.dralatix.conference.start.App;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.server.ConferenceServer;
import com.dralatix.utility.BackgroundMessageUpdater;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * For a logged-in user the home screen fetches new messages and notifies; the notification
	 * opens the inbox, whose messages open with their details and are then read, also after a
	 * later fetch.
	 */
	@Test
	public void newMessagesAreNotifiedAndReadFromTheInbox() {
		App.startHome();
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Attendees (attendeeId, firstName, lastName, allowMessage, qmActive) VALUES"
				+ " ('a1', 'Ann', 'Lee', 1, 1), ('a2', 'Bob', 'Young', 1, 1)");
		App.logIn("ann", "secret1");
		// Building the home screen after logging in starts the fetch that ends in the notification
		// waited for below.
		Robolectric.buildActivity(com.dralatix.conference.start.MainEventActivity.class).setup();

		NotificationManager notifications = (NotificationManager) Globals.context.getSystemService(Context.NOTIFICATION_SERVICE);
		App.waitUntil("the new messages notification", () -> shadowOf(notifications).getNotification(66) != null);
		// The server returns two messages for a1, both unread.
		assertEquals(2, Message.getNumberOfUnreadMessages("a1"));
		Notification notification = shadowOf(notifications).getNotification(66);
		// The pending intent's saved intent shows which screen a tap on the notification opens.
		Intent inboxIntent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessagesActivity.class.getName(), inboxIntent.getComponent().getClassName());

		MessagesActivity inbox = App.start(inboxIntent);
		ListView list = (ListView) inbox.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is the message from Bob. Opening it shows the right middle bar button and drops
		// the unread count from 2 to 1.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		MessageDetailsActivity lunch = App.start(shadowOf(inbox).getNextStartedActivity());
		assertEquals("Lunch?", text(lunch, R.id.messageDetailsSubject));
		assertEquals("Bob Young", text(lunch, R.id.messageDetailsFrom));
		assertEquals(View.VISIBLE, lunch.findViewById(R.id.rightMiddleBarButton).getVisibility());
		assertEquals(1, Message.getNumberOfUnreadMessages("a1"));

		// The next fetch keeps what was read here and the rows the open inbox lists
		notifications.cancel(66);
		Robolectric.buildActivity(com.dralatix.conference.start.MainEventActivity.class).setup();
		App.waitUntil("the second fetch's notification", () -> shadowOf(notifications).getNotification(66) != null);
		// Still 1 after the second fetch, so the read flag set above was kept.
		assertEquals(1, Message.getNumberOfUnreadMessages("a1"));

		// Row 1 is addressed to ALL: its right middle bar button is gone, and opening it leaves 0
		// unread.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		MessageDetailsActivity welcome = App.start(shadowOf(inbox).getNextStartedActivity());
		assertEquals("Welcome", text(welcome, R.id.messageDetailsSubject));
		assertEquals("ALL", text(welcome, R.id.messageDetailsTo));
		assertEquals(View.GONE, welcome.findViewById(R.id.rightMiddleBarButton).getVisibility());
		assertNotNull(text(welcome, R.id.messageDetailsDate));
		assertEquals(0, Message.getNumberOfUnreadMessages("a1"));

		// An updater that was stopped and then let go again fetches again
		BackgroundMessageUpdater updater = new BackgroundMessageUpdater(Globals.context);
		// Emptying the table first means a count of 2 can only come from this updater's fetch.
		App.sql(Database.USER_DB_NAME, "DELETE FROM Messages");
		updater.startMessageUpdate();
		// Advances the main looper by 100 ms so work the updater posted there gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		App.waitUntil("the updater's fetch", () -> App.count(Database.USER_DB_NAME, "SELECT * FROM Messages") == 2);
		updater.stopMessageUpdate();
		// The stop flag is cleared before the restart. The second wait checks that the updater
		// fetches again after that.
		updater.setRequestStop(false);
		App.sql(Database.USER_DB_NAME, "DELETE FROM Messages");
		updater.startMessageUpdate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		App.waitUntil("the restarted updater's fetch", () -> App.count(Database.USER_DB_NAME, "SELECT * FROM Messages") == 2);
	}
}
