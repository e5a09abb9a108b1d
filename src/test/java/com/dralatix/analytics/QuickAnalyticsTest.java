/*
 * Drives the app's screens against a local conference server, then checks the analytics posts the
 * server received and the rows in the on-device cache database. Each test object starts its own
 * server as a field, and the After method stops it. The test stops that server midway and assigns
 * a fresh one, so the After method still has a running server to stop.
 */
package com.dralatix.analytics;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.sponsor.SponsorsActivity;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.server.ConferenceServer;
import com.dralatix.utility.QMSharePreferenceUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickAnalyticsTest {

	private ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Opens the cache database read-only for each check and closes it again, so repeated polling
	 * does not keep it open.
	 */
	private static int cached() {
		SQLiteDatabase cache = SQLiteDatabase.openDatabase(Globals.CUSTOM.DB_LOCATION + "QAcachedb.sql", null, SQLiteDatabase.OPEN_READONLY);
		int rows = (int) DatabaseUtils.queryNumEntries(cache, "cache");
		cache.close();
		return rows;
	}

	private int count(String method) {
		int n = 0;
		List<JSONObject> analytics = server.store().posts("analytics");
		// Holding the store's lock while iterating keeps the list from changing mid-loop if the
		// server records posts under the same lock.
		synchronized (server.store()) {
			for (JSONObject entry : analytics) {
				if (method.equals(entry.optString("method"))) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * A session starts with the app; screen events made offline are cached and go up in bulk
	 * once online; the session stops with the start screen.
	 */
	@Test
	public void reportsASessionWithItsScreenEvents() {
		ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class).create();
		QMSharePreferenceUtility.putBooleanSharedPreferences(start.get(), "applicationFirstLaunch", false);
		App.waitUntil("the session starts", () -> count("startSession") == 1);

		App.setOnline(false);
		for (int i = 0; i < 5; i++) {
			Robolectric.buildActivity(SponsorsActivity.class).setup().stop();
		}
		// Five offline open-and-stop cycles must leave ten cached rows, that is two per screen
		// visit.
		App.waitUntil("ten events are cached", () -> cached() == 10);
		App.setOnline(true);
		Robolectric.buildActivity(SponsorsActivity.class).setup();
		// The expected total, 1 + 10 + 1, is the session start, the ten events that had been
		// cached, and one more; the cache must also be empty by then.
		App.waitUntil("the cached events go up in bulk", () -> cached() == 0 && server.store().posts("analytics").size() == 1 + 10 + 1);

		// A report that fails while online is kept for a later upload.
		server.stop();
		Robolectric.buildActivity(SponsorsActivity.class).setup();
		App.waitUntil("the failed report is cached", () -> cached() == 1);
		// The field gets a new server so that the After method stops a running one.
		server = App.startServer();

		start.destroy();
		// Destroying the start activity must post exactly one stop-session report.
		assertEquals(1, count("stopSession"));
	}
}
