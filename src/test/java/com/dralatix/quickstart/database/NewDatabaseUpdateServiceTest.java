package com.dralatix.quickstart.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.server.ConferenceServer;
import com.dralatix.utility.QMSharePreferenceUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewDatabaseUpdateServiceTest {

	private ConferenceServer server;

	@Before
	public void startServer() {
		server = App.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static int events() {
		// Only rows with qmActive = 1 count, so rows the app marks inactive do not raise the
		// number.
		return App.count(Database.CONFERENCE_DB_NAME, "SELECT * FROM Events WHERE qmActive = 1");
	}

	/**
	 * Started by the home screen: a first update downloads the whole database, swapped in at the
	 * home screen's next start; a small change then lands as delta rows, a large one whole again.
	 */
	@Test
	public void downloadsTheDatabaseThenAppliesChanges() throws Exception {
		MainEventActivity home = App.startHome();
		Robolectric.buildService(NewDatabaseUpdateService.class, App.startedService(home, NewDatabaseUpdateService.class)).create();
		// The Default preference turns non-empty once a downloaded database is waiting to be
		// swapped in. Until then the old database stays in use, which is why the count below is
		// still 0.
		App.waitUntil("the download is ready to swap", () -> !QMSharePreferenceUtility.getStringSharedPreferences(null, "Default").isEmpty());
		assertEquals(0, events());
		Robolectric.buildActivity(MainEventActivity.class).setup();
		assertEquals(2, events());
		assertEquals(1000, Database.getLastServerUpdate(Globals.context));

		// putRow raises the store's vintage by one and stamps this row with it. This row is
		// therefore the only one newer than the client's vintage, and the next check reports a
		// delta of one row.
		server.store().putRow("Default", "Events", "eventId", new JSONObject().put("eventId", "e3").put("title", "Late Session").put("qmActive", 1));
		// Moves the paused main looper forward by one poll interval, so that work the service
		// scheduled with that delay runs without real waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(Globals.SETTINGS.DB_POLL_TIME));
		App.waitUntil("the delta row lands", () -> events() == 3);
		App.waitUntil("the vintage follows the server", () -> Database.getLastServerUpdate(Globals.context) == server.store().vintage());

		// One row more than the threshold makes the pending change larger than it, which sends the
		// service back to a whole download instead of applying rows.
		for (int i = 0; i < Globals.SETTINGS.DB_UPDATE_THRESHOLD + 1; i++) {
			server.store().putRow("Default", "Attendees", "attendeeId", new JSONObject()
					.put("attendeeId", "n" + i).put("firstName", "New").put("lastName", "Comer" + i).put("qmActive", 1));
		}
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(Globals.SETTINGS.DB_POLL_TIME));
		App.waitUntil("the download is ready to swap", () -> !QMSharePreferenceUtility.getStringSharedPreferences(null, "Default").isEmpty());
		// Before the swap the local Attendees table still holds only its 2 earlier rows; the new
		// rows wait in the downloaded file.
		assertEquals(2, App.count(Database.CONFERENCE_DB_NAME, "SELECT * FROM Attendees"));
		Robolectric.buildActivity(MainEventActivity.class).setup();
		// After the swap the table holds the 2 earlier attendees plus threshold + 1 new ones. For
		// a threshold of 10, for example, that is 2 + 11 = 13.
		assertEquals(2 + Globals.SETTINGS.DB_UPDATE_THRESHOLD + 1, App.count(Database.CONFERENCE_DB_NAME, "SELECT * FROM Attendees"));
		assertEquals(server.store().vintage(), Database.getLastServerUpdate(Globals.context));
	}
}
