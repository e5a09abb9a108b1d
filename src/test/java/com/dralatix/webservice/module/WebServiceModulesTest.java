package com.dralatix.webservice.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.App;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.server.ConferenceServer;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebServiceModulesTest {

	/** What a call answered: its results and extras, or its failure. */
	private static class Answer implements WebServiceCallback {
		/**
		 * Volatile, because the callback can run on another thread than the one polling in await;
		 * without it the poll might never see the change.
		 */
		volatile boolean done;
		ArrayList<? extends ActiveRecord> results;
		Bundle extras;
		String failure;

		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> results, Bundle extras) {
			this.results = results;
			this.extras = extras;
			// done is written last, so a waiter that reads it as true also sees the results and
			// extras written before it.
			done = true;
		}

		@Override
		public void webServiceFail(String reason, Bundle extras) {
			failure = reason;
			this.extras = extras;
			done = true;
		}

		Answer await() {
			// Waits only for done, not for success, so callers check failure themselves.
			App.waitUntil("the server's answer", () -> done);
			return this;
		}
	}

	private ConferenceServer server;

	@Before
	public void start() {
		server = App.startServer();
		App.startHome();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Each call gets its own JSONRPCWebService around a fresh Answer, so answers of different
	 * calls never mix.
	 */
	private static JSONRPCWebService ws(Answer answer) {
		return new JSONRPCWebService(answer);
	}

	/** Settings, speak-outs, snap events, the event databases and password reset reach the server and read back. */
	@Test
	public void moduleCallsWorkAgainstTheServer() {
		App.logIn("ann", "secret1");

		Answer saved = new Answer();
		SettingsModule.saveSettings(ws(saved), 1, 0, 1);
		assertNull(saved.await().failure);
		assertEquals(0, server.store().posts("settings").get(0).optInt("showPhone"));

		Answer submitted = new Answer();
		SpeakOutsModule.submitSpeakOut(ws(submitted), "Great venue!", "", "");
		assertNull(submitted.await().failure);
		Answer read = new Answer();
		// Empty table arguments ask for general speak-outs, and 0 means any time stamp. In the
		// store, a negative limit caps the list at 50.
		SpeakOutsModule.getSpeakOuts(ws(read), "", "", 0, -1);
		assertEquals("Great venue!", read.await().results.get(0).getString("content"));
		// The store answers with vintageTimestamp set to the current time in seconds, which is
		// above 0 on any real clock.
		assertTrue(read.extras.getLong(SpeakOutsModule.SPEAKOUT_VINTAGE) > 0);
		Answer deleted = new Answer();
		SpeakOutsModule.deleteSpeakOut(ws(deleted), read.results.get(0).getString("speakOutId"));
		assertNull(deleted.await().failure);
		// An unknown id is used because the store's delete only sets qmActive to 0. Deleting the
		// same speak-out again would still find it and succeed. Here no match of this user exists,
		// so the store returns an isError starting "No speak-out".
		Answer deletedAgain = new Answer();
		SpeakOutsModule.deleteSpeakOut(ws(deletedAgain), "so-unknown");
		assertTrue(deletedAgain.await().failure.startsWith("No speak-out"));

		Answer snap = new Answer();
		SnapModule.getSnapEventSynopsis(ws(snap), "ihg-east");
		assertNull(snap.await().failure);

		Answer databases = new Answer();
		ApplicationModule.getDatabasesList(ws(databases), "conference");
		assertEquals(2, databases.await().results.size());
		assertEquals("ihg-east", databases.results.get(1).getString("shortName"));

		Answer reset = new Answer();
		LoginModule.forgetPassword(ws(reset), "ann.lee@example.org");
		// For a known e-mail the store answers isOk with no status field, so the 200 comes from
		// the module. An unknown e-mail gets status 404 from the store itself.
		assertEquals(200, reset.await().extras.getInt("Status"));
		Answer unknown = new Answer();
		LoginModule.forgetPassword(ws(unknown), "nobody@example.org");
		assertEquals(404, unknown.await().extras.getInt("Status"));
	}

	/** Offline a call fails at once without caching; a refused login fails with the server's message. */
	@Test
	public void failsOfflineAndOnTheServersErrorAnswer() {
		App.setOnline(false);
		Answer offline = new Answer();
		LoginModule.login(ws(offline), "ann", "secret1", true);
		// Read without await, because offline the module fails before returning. IS_CACHING false
		// shows that the login was not queued for later.
		assertEquals("No connection detected.", offline.failure);
		assertFalse(offline.extras.getBoolean(QMBundleKeys.IS_CACHING));

		App.setOnline(true);
		Answer refused = new Answer();
		LoginModule.login(ws(refused), "ann", "wrong", true);
		// The store returns its refusal under isError, and the module passes that text on
		// unchanged as the failure reason.
		assertEquals("Invalid user name or password", refused.await().failure);
	}

	/** A full download that the server does not have falls back to the delta update. */
	@Test
	public void aFailedFullDownloadFallsBackToTheDelta() {
		// Under this base, a path ending in /ConferenceDB.db is read by the server as event
		// "files". The store has no such event, so it answers 404 and nothing is downloaded.
		Globals.CUSTOM.DB_DOWNLOAD_URL = "http://127.0.0.1:" + ConferenceServer.DEFAULT_PORT + "/files";
		final boolean[] updated = new boolean[1];
		DatabaseUpdateModule.startDownload(ws(new Answer()), new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {
			public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS status, int progress) {
			}

			public void onDatabaseDownloadStart() {
			}

			public void onDatabaseDownloadCompleted(String path, String context) {
				// Fails the test if the module reports a finished download instead of falling
				// back.
				throw new AssertionError("nothing was downloaded");
			}

			public void onDatabaseUpdateCompleted() {
				updated[0] = true;
			}
		}, "0", "", Database.getDbPath("_new.db", ""));
		App.waitUntil("the delta update", () -> updated[0]);
		// A delta from vintage 0 returns every seeded row whose vintage is above 0. The Events
		// table therefore ends with the seed's events, two here.
		assertEquals(2, App.count(Database.CONFERENCE_DB_NAME, "SELECT * FROM Events"));
	}
}
