/*
 * Checks the survey and poll lists opened from the More screen. Rows are written straight into the
 * Events, Surveys and SurveySessions tables and the user's CompletedSurveys. More's item 0
 * (surveys) and item 1 (polls) are opened as new activities after each change, so every check
 * reads the current rows. The checks cover general and session headers, the completion marker,
 * sessions whose time window is over, the poll background shown when no poll exists, and sessions
 * tied to inactive events.
 */
package com.dralatix.conference.survey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.start.App;
import com.dralatix.generic.GenericListActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveysActivityTest {

	/**
	 * Clears earlier started intents, taps the item with its position doubling as its id, and runs
	 * the started screen through App.start. Each call builds a new activity, so it queries the
	 * database afresh.
	 */
	private static SurveysActivity open(GenericListActivity more, int item) {
		ListView items = (ListView) more.findViewById(R.id.listView);
		App.clearStarted(more);
		items.performItemClick(null, item, item);
		Intent intent = shadowOf(more).getNextStartedActivity();
		return App.start(intent);
	}

	/**
	 * Builds the adapter's row view at the position, unattached, and returns the text of the view
	 * with the id.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Open sessions under general and session headers, completed ones marked; no polls show the poll background. */
	@Test
	public void listsSurveySessionsUnderHeaders() {
		GenericListActivity more = App.open(App.startHome(), "More");
		// The attendee id matches the CompletedSurveys row below. Being logged in lets the polls
		// item start at once, where GenericListActivityTest shows it otherwise asks for login
		// first.
		User.setUserAttendeeId("me");
		User.setUserLoggedIn(true);
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (eventId, title, eventDate, startTime, endTime, qmActive) VALUES ('e1', 'Keynote', '2012-05-01', 1335866400, 1335870000, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Surveys (surveyId, title, isPoll, qmActive) VALUES ('v1', 'Venue survey', 0, 1), ('v2', 'Talk survey', 0, 1)");
		// ss1 has an empty eventId, so it is general. ss2 belongs to e1. ss3's window has already
		// ended, so it is not listed.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, startTime, endTime, sortOrder, publish, qmActive) VALUES"
				+ " ('ss1', 'v1', '', '2000-01-01 00:00:00', '2100-01-01 00:00:00', 1, 1, 1),"
				+ " ('ss2', 'v2', 'e1', '2000-01-01 00:00:00', '2100-01-01 00:00:00', 2, 1, 1),"
				+ " ('ss3', 'v2', 'e1', '2000-01-01 00:00:00', '2001-01-01 00:00:00', 3, 1, 1)");
		// ss2 is completed by this attendee, so its row must show the completion marker.
		App.sql(Database.USER_DB_NAME, "INSERT INTO CompletedSurveys (surveySessionId, attendeeId, qmActive) VALUES ('ss2', 'me', 1)");

		ListView list = (ListView) open(more, 0).findViewById(R.id.listView);
		// Four rows: the General Surveys header, ss1's row, the Session Surveys header and ss2's
		// row.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("General Surveys", text(list, 0, R.id.headerTextView));
		assertEquals("Venue survey", text(list, 1, R.id.surveyRowTitle));
		// ss1 is not completed, so its marker is INVISIBLE.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.surveyRowCompleteInd).getVisibility());
		assertEquals("Session Surveys", text(list, 2, R.id.headerTextView));
		// A session row shows its event's title in the location view.
		assertEquals("Keynote", text(list, 3, R.id.surveyRowLocation));
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.surveyRowCompleteInd).getVisibility());

		SurveysActivity polls = open(more, 1);
		// No poll sessions exist yet, so the list is GONE and the layout shows the polls
		// background.
		assertEquals(View.GONE, polls.findViewById(R.id.listView).getVisibility());
		assertEquals(R.drawable.bg_polls, shadowOf(polls.findViewById(R.id.layout).getBackground()).getCreatedFromResId());

		// A general session stored with no event is listed; a poll of an inactive event is not, a general poll is.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (eventId, title, eventDate, startTime, endTime, qmActive) VALUES ('e2', 'Dropped', '2012-05-01', 1335866400, 1335870000, 0)");
		// The poll v3 is used only by ss5, whose event e2 has qmActive 0.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Surveys (surveyId, title, isPoll, qmActive) VALUES ('v3', 'Old poll', 1, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, startTime, endTime, sortOrder, publish, qmActive) VALUES"
				+ " ('ss4', 'v1', NULL, '2000-01-01 00:00:00', '2100-01-01 00:00:00', 4, 1, 1), ('ss5', 'v3', 'e2', '2000-01-01 00:00:00', '2100-01-01 00:00:00', 5, 1, 1)");
		// Five rows: ss4, stored with a NULL eventId, joins the General group alongside ss1.
		assertEquals(5, ((ListView) open(more, 0).findViewById(R.id.listView)).getAdapter().getCount());
		// ss5 is left out because e2 is inactive, so the polls list stays hidden.
		assertEquals(View.GONE, open(more, 1).findViewById(R.id.listView).getVisibility());
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Surveys (surveyId, title, isPoll, qmActive) VALUES ('v4', 'Lunch poll', 1, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, startTime, endTime, sortOrder, publish, qmActive) VALUES"
				+ " ('ss6', 'v4', '', '2000-01-01 00:00:00', '2100-01-01 00:00:00', 6, 1, 1)");
		// ss6 is a general poll (empty eventId), so the list now shows the General Polls header
		// and its row.
		list = (ListView) open(more, 1).findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("General Polls", text(list, 0, R.id.headerTextView));
		assertEquals("Lunch poll", text(list, 1, R.id.surveyRowTitle));
	}
}
