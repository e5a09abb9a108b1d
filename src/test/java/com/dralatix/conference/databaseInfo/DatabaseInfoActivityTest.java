/*
 * Tests choosing and downloading another event's database. The start screen opens the event list
 * for a result, and the list loads the events from the local server. The details screen starts
 * ContentDownloadService and follows its progress broadcasts. After a login, each screen's result
 * is handed back to its parent by hand with receiveResult, in the order the real screens would
 * return them, until the start screen opens the event's home.
 */
package com.dralatix.conference.databaseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.details.DatabaseInfoDetailsActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference.start.PlainBroadcasts;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.server.ConferenceServer;
import com.dralatix.snap.ContentDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainBroadcasts.class)
public class DatabaseInfoActivityTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads the intent of the next activity started for a result, which is how each screen in this
	 * chain opens the next.
	 */
	private static Intent nextForResult(Activity from) {
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/**
	 * The home screen's Events list shows the server's event databases; one is downloaded with its
	 * progress and, after its login, the start opens that event's home screen.
	 */
	@Test
	public void downloadsAnEventAndOpensIt() throws Exception {
		MainEventActivity home = App.startHome();
		// The start screen is built from the intent made by tapping the Events icon on home; the
		// test then checks that it started the event list for a result.
		ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class, App.tapIcon(home, "Events")).setup();
		Intent listIntent = nextForResult(start.get());
		assertEquals(DatabaseInfoActivity.class.getName(), listIntent.getComponent().getClassName());
		DatabaseInfoActivity list = App.start(listIntent);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The server offers two event databases; row 1 is the eastern event used for the rest of
		// the test.
		App.waitUntil("the server's events", () -> rows.getAdapter().getCount() == 2);
		assertEquals("IHG 2012 East", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.databaseInfoRowTitle)).getText().toString());

		// Clicking the row starts the details screen for a result, so its answer can be delivered
		// back to the list later.
		rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
		Intent detailsIntent = nextForResult(list);
		DatabaseInfoDetailsActivity details = App.start(detailsIntent);
		Button button = (Button) details.findViewById(R.id.databaseInfoDetailsLogin);
		assertEquals("Download", button.getText().toString());
		assertEquals("The eastern meeting", ((TextView) details.findViewById(R.id.databaseInfoDetailsDescription)).getText().toString());

		// Progress of another event's download leaves this screen's button in place.
		details.sendBroadcast(new Intent("com.dralatix.snap.contentDownloadProgress").putExtra("NestedAppDownloadProgress", 50).putExtra("databaseInfoShowName", "other"));
		// Lets the broadcast be delivered; because it names another show, the button must stay
		// visible.
		App.idle();
		assertEquals(android.view.View.VISIBLE, button.getVisibility());
		button.performClick();
		// The click only records the service intent; the test then builds the service itself and
		// starts it with start id 1.
		Intent download = App.startedService(details, ContentDownloadService.class);
		ServiceController<ContentDownloadService> service = Robolectric.buildService(ContentDownloadService.class, download).create().startCommand(0, 1);
		ProgressBar progress = (ProgressBar) details.findViewById(R.id.databaseInfoDownloadProgressBar);
		// Completion shows as the button text changing to Launch Event; the progress bar must have
		// moved, and the event's database must now be present.
		App.waitUntil("the download completes", () -> "Launch Event".equals(button.getText().toString()));
		assertTrue(progress.getProgress() > 0);
		assertTrue(Database.isDatabaseAvailable(Database.CONFERENCE_DB_NAME, "ihg-east"));
		// After its one download, the service must have stopped itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// Started again for the event it has, the service applies the server's change and stops.
		server.store().putRow("ihg-east", "Events", "eventId", new org.json.JSONObject().put("eventId", "x2").put("title", "Late Talk").put("qmActive", 1));
		// A new instance with the same intent and start id 2 finds the event already stored, so
		// the new Events row put on the server must be applied locally.
		ServiceController<ContentDownloadService> again = Robolectric.buildService(ContentDownloadService.class, download).create().startCommand(0, 2);
		App.waitUntil("the change lands and the service stops", () -> shadowOf(again.get()).isStoppedBySelf());
		assertEquals(1, App.count(Database.CONFERENCE_DB_NAME, "SELECT * FROM Events WHERE title = 'Late Talk'"));

		// With the event login type, launching goes through the login screen before the event
		// opens.
		Globals.APPLICATION.LOGIN_TYPE = NestedEvent.LOGIN_TYPE.event;
		button.performClick();
		// Handing the details result to the list makes it start the login for a result and switch
		// the current context to ihg-east.
		shadowOf(list).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		Intent login = nextForResult(list);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ihg-east", DatabaseInfo.getCurrentContextName(null));
		LoginActivity loginScreen = App.start(login);
		((EditText) loginScreen.findViewById(R.id.loginUserName)).setText("ann");
		((EditText) loginScreen.findViewById(R.id.loginPassword)).setText("secret1");
		loginScreen.findViewById(R.id.loginButton).performClick();
		// Waits for the login screen to finish on its own after the click.
		App.waitUntil("the event's login", loginScreen::isFinishing);
		shadowOf(list).receiveResult(login, Activity.RESULT_OK, shadowOf(loginScreen).getResultIntent());
		// The list then finishes, with the event-chosen flag set in its result.
		assertTrue(list.isFinishing());
		assertTrue(shadowOf(list).getResultIntent().getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));

		// Clears started intents so the next one read is the one made after the result arrives.
		App.clearStarted(start.get());
		shadowOf(start.get()).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// The home launch is read after a pause, stop and restart cycle of the start screen.
		start.pause().stop().restart();
		assertEquals(MainEventActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
		// East Welcome comes from the downloaded database, so the conference database now holds
		// the eastern event's data.
		assertEquals(1, App.count(Database.CONFERENCE_DB_NAME, "SELECT * FROM Events WHERE title = 'East Welcome'"));
	}
}
