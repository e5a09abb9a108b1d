/*
 * Checks creating a quick meeting against a local ConferenceServer. Opening the screen with an
 * attendee's row id prefills the attendee field. The test picks an end time and finds a second
 * attendee through the field's cursor-backed suggestions. A send with a missing title is refused;
 * a full one posts the meeting and saves it with one link per attendee. The last check covers
 * going offline, which stops a send.
 */
package com.dralatix.conference.quickmeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.server.ConferenceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewQuickMeetingActivityTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/** A meeting with two attendees is created on the server and saved; an empty title is refused. */
	@Test
	public void createsAMeetingWithItsAttendees() {
		MainEventActivity home = App.startHome();
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Attendees (_id, attendeeId, firstName, lastName, qmActive) VALUES"
				+ " (1, 'a1', 'Ann', 'Lee', 1), (2, 'a2', 'Bob', 'Young', 1), (3, 'a3', 'Cid', 'Moore', 1)");
		App.logIn("ann", "secret1");
		Bundle withBob = new Bundle();
		// 2 is Bob Young's _id, so the attendee field starts as "Bob Young, ".
		withBob.putLong("ID", 2);
		App.clearStarted(home);
		QMCommon.launchDetailsActivity(home, withBob, "QuickMeetingNew");
		NewQuickMeetingActivity meeting = App.start(shadowOf(home).getNextStartedActivity());
		MultiAutoCompleteTextView who = (MultiAutoCompleteTextView) meeting.findViewById(R.id.whoMultiAutoCompleteTextView);
		assertEquals("Bob Young, ", who.getText().toString());

		meeting.findViewById(R.id.toTimeButton).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(23, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		// 23:05 shows as "11:05 PM", so the button uses 12-hour time.
		assertEquals("11:05 PM", ((Button) meeting.findViewById(R.id.toTimeButton)).getText().toString());

		((EditText) meeting.findViewById(R.id.locationEditText)).setText("Lobby");
		// Only the location is filled, so the send is refused with the toast checked below.
		meeting.findViewById(R.id.meetingSendButton).performClick();
		assertEquals("Title, Location and Attendees are required to create a meeting", ShadowToast.getTextOfLatestToast());

		CursorAdapter suggestions = (CursorAdapter) who.getAdapter();
		// Filtering runs apart from this thread, so the test waits for the single match for "cid".
		suggestions.getFilter().filter("cid");
		App.waitUntil("the suggestion", () -> suggestions.getCount() == 1);
		// Choosing the suggestion puts its text into the field, as the drop-down does.
		who.setText("Bob Young, " + suggestions.convertToString((Cursor) suggestions.getItem(0)) + ", ");
		((EditText) meeting.findViewById(R.id.titleEditText)).setText("Coffee");
		meeting.findViewById(R.id.meetingSendButton).performClick();
		// Waits for both the server post and the local Meetings row, since both are written after
		// the send.
		App.waitUntil("the meeting is created", () -> server.store().posts("meetings").size() == 1
				&& App.count(Database.USER_DB_NAME, "SELECT * FROM Meetings WHERE title = 'Coffee'") == 1);
		JSONObject created = server.store().posts("meetings").get(0);
		// Two links, one for each of Bob and Cid, both on the server and in AttendeeMeetingLinks.
		assertEquals(2, created.optJSONArray("links").length());
		assertEquals(2, App.count(Database.USER_DB_NAME, "SELECT * FROM AttendeeMeetingLinks"));

		// With the connection off, sending is refused with a toast before anything is posted.
		App.setOnline(false);
		meeting.findViewById(R.id.meetingSendButton).performClick();
		assertEquals("An internet connection is required to  create meetings", ShadowToast.getTextOfLatestToast());
	}
}
