/*
 * Tests an event's details screen, opened by row id from home. It seeds two events, plus a
 * document and a survey session linked only to the first, and logs in. It then checks the title,
 * location, tabs and action buttons, and follows the popup to the server-backed schedule add and
 * to a calendar edit intent. The second event, with no linked content, must show its tabs,
 * location label and left button hidden. A local server runs per test and is stopped after it.
 */
package com.dralatix.conference.event.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference.start.RealTabHost;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealTabActivity.class, RealTabHost.RealLocalActivityManager.class })
public class ParentTabDetailsActivityTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	// Passes the row id in the bundle and clears earlier launches so the next started intent is
	// the details screen.
	private static ParentTabDetailsActivity open(MainEventActivity home, long id) {
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		App.clearStarted(home);
		QMCommon.launchDetailsActivity(home, bundle, "EventDetails");
		return App.start(shadowOf(home).getNextStartedActivity());
	}

	private static String text(ParentTabDetailsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// Presses the positive button of the newest dialog, then runs pending work so its effects are
	// visible.
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
	}

	/** The event with its tabs (an empty tab hidden); My Schedule through the server, and the calendar. */
	@Test
	public void showsAnEventAndChangesTheSchedule() {
		MainEventActivity home = App.startHome();
		// Event 1 has a location and session Q&A allowed; event 2 has an empty location and no
		// Q&A, so its label and left button are expected hidden.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (_id, eventId, title, eventDate, startTime, endTime, location, allowSessionQA, qmActive) VALUES"
				+ " (1, 'e1', 'Opening Keynote', '2012-05-01', 1335866400, 1335870000, 'Hall A', 1, 1), (2, 'e2', 'Lunch', '2012-05-01', 1335873600, 1335877200, '', 0, 1)");
		// Only e1 gets a document and a survey session, so only the keynote has content for its
		// two tabs; the session's time window is wide enough to cover when the test runs.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Documents (documentId, title, eventId, publish, qmActive) VALUES ('d1', 'Slides', 'e1', 1, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Surveys (surveyId, title, isPoll, qmActive) VALUES ('v1', 'Talk survey', 0, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, startTime, endTime, publish, qmActive) VALUES ('ss1', 'v1', 'e1', '2000-01-01 00:00:00', '2100-01-01 00:00:00', 1, 1)");
		App.logIn("ann", "secret1");
		// With readWrite, the schedule change goes through the server rather than only the local
		// database.
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.readWrite;

		ParentTabDetailsActivity keynote = open(home, 1);
		assertEquals("Opening Keynote", text(keynote, R.id.eventDetailsTitle));
		assertEquals("Hall A", text(keynote, R.id.eventDetailsLocation));
		TabWidget tabs = keynote.getTabWidget();
		assertEquals(View.VISIBLE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, keynote.findViewById(R.id.leftMiddleBarButton).getVisibility());

		// The right bar button opens a popup offering the schedule and calendar choices.
		keynote.findViewById(R.id.rightMiddleBarButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.my_schedule_button).performClick();
		confirm();
		// Success needs both one schedules post on the server and a non-empty myScheduleId in the
		// local row for e1 and user a1.
		App.waitUntil("the server adds the event", () -> server.store().posts("schedules").size() == 1
				&& !new MySchedule("e1", "a1").getString("myScheduleId").isEmpty());
		// Waits for the bar button to show again before clicking it a second time.
		App.waitUntil("the button is back", () -> keynote.findViewById(R.id.rightMiddleBarButton).getVisibility() == View.VISIBLE);

		keynote.findViewById(R.id.rightMiddleBarButton).performClick();
		// The popup object from the first click is reused to reach the calendar button.
		popup.getContentView().findViewById(R.id.calendar_button).performClick();
		Intent calendar = shadowOf((android.app.Activity) keynote).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Opening Keynote", calendar.getStringExtra("title"));

		// The centre button opens the notes listing for the same event id; the left button opens
		// its Q&A details.
		keynote.findViewById(R.id.centerMiddleBarButton).performClick();
		Intent notes = shadowOf((android.app.Activity) keynote).getNextStartedActivity();
		assertEquals(1L, notes.getLongExtra("ID", 0));
		assertEquals("MyNotesListing", notes.getStringExtra("detail_key"));
		keynote.findViewById(R.id.leftMiddleBarButton).performClick();
		assertEquals("QuestionAndAnswerDetails", shadowOf((android.app.Activity) keynote).getNextStartedActivity().getStringExtra("detail_key"));

		ParentTabDetailsActivity lunch = open(home, 2);
		assertEquals(View.GONE, lunch.getTabWidget().getChildAt(0).getVisibility());
		assertEquals(View.GONE, lunch.getTabWidget().getChildAt(1).getVisibility());
		assertEquals(View.GONE, lunch.findViewById(R.id.eventDetailsLocationLabel).getVisibility());
		assertEquals(View.GONE, lunch.findViewById(R.id.leftMiddleBarButton).getVisibility());

		// As an add-to-schedule button on a local schedule, the button offers the removal once added.
		Globals.detailComponents.get("EventDetails").arguments.put("TypeActionBar", "ADD_TO_MY_SCHEDULE");
		// With the local schedule type and the action bar argument set to ADD_TO_MY_SCHEDULE, the
		// right button goes straight to a confirm dialog without the popup.
		Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;
		ParentTabDetailsActivity toggle = open(home, 2);
		toggle.findViewById(R.id.rightMiddleBarButton).performClick();
		confirm();
		toggle.findViewById(R.id.rightMiddleBarButton).performClick();
		// Once the event is added, the next click's dialog is titled for removal.
		assertEquals("Remove from Schedule", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
