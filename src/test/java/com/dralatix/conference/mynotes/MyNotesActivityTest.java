/*
 * Checks the notes screens. addsAndDeletesNotes adds a note through the adding screen for a
 * result, with an empty note refused. It then deletes the note through a context menu item faked
 * by contextItem. groupsNotesByWhatTheyAreAbout seeds notes with and without an event. It checks
 * that the headers version groups them under General and the event title, or under one event when
 * given its record id.
 */
package com.dralatix.conference.mynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyNotesActivityTest {

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The add button writes a note (an empty one is refused); the context menu deletes one. */
	@Test
	public void addsAndDeletesNotes() {
		MainEventActivity home = App.startHome();
		User.setUserAttendeeId("me");
		MyNotesActivity notes = App.open(home, "My Notes");
		ListView list = (ListView) notes.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, notes.findViewById(R.id.empty).getVisibility());

		// The right bar button starts the adding screen for a result; its intent is taken to build
		// that screen.
		notes.findViewById(R.id.rightBarButton).performClick();
		Intent add = shadowOf(notes).getNextStartedActivityForResult().intent;
		MyNotesAddingActivity adding = Robolectric.buildActivity(MyNotesAddingActivity.class, add).setup().get();
		// Pressing OK with no text shows a toast and keeps the screen open.
		adding.findViewById(R.id.okButton).performClick();
		assertEquals("Please enter a note.", ShadowToast.getTextOfLatestToast());
		assertFalse(adding.isFinishing());
		((EditText) adding.findViewById(R.id.myNotesEditText1)).setText("Bring slides");
		adding.findViewById(R.id.okButton).performClick();
		assertTrue(adding.isFinishing());
		// The adding screen's result intent is handed back to the notes screen by hand. The notes
		// screen then lists the new note.
		shadowOf(notes).receiveResult(add, Activity.RESULT_OK, shadowOf(adding).getResultIntent());

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bring slides", text(list, 0, R.id.myNotesTextView));

		notes.onContextItemSelected(contextItem(list));
		assertEquals(0, list.getAdapter().getCount());
	}

	private static MenuItem contextItem(ListView list) {
		// Position 0, with the adapter's id for that row. The view is null because the code under
		// test is only given the menu info.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, list.getAdapter().getItemId(0));
		return new org.robolectric.fakes.RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/** Notes grouped under what they are about, or only those of one event when given its ID. */
	@Test
	public void groupsNotesByWhatTheyAreAbout() {
		App.startHome();
		User.setUserAttendeeId("me");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (_id, eventId, title, qmActive) VALUES (7, 'ev1', 'Keynote', 1)");
		// Two notes for ev1 (times 200 and 100), one with a NULL objectId, and one from another
		// user that must not show.
		App.sql(Database.USER_DB_NAME, "INSERT INTO MyNotes (attendeeId, objectId, objectType, note, time, qmActive) VALUES"
				+ " ('me', 'ev1', 'EVENT_TYPE', 'Great talk', 200, 1), ('me', 'ev1', 'EVENT_TYPE', 'Ask about APIs', 100, 1),"
				+ " ('me', NULL, 'EVENT_TYPE', 'Lunch at noon', 300, 1), ('other', 'ev1', 'EVENT_TYPE', 'Not mine', 400, 1)");

		Intent all = new Intent(Robolectric.setupActivity(com.dralatix.conference.start.ApplicationStart.class), MyNotesWithHeadersActivity.class);
		all.putExtra(QMBundleKeys.DETAIL_KEY, "MyNotesListing");
		MyNotesWithHeadersActivity grouped = App.start(all);
		ListView list = (ListView) grouped.findViewById(R.id.listView);
		// Five rows: the General header, Lunch at noon, the Keynote header and ev1's two notes.
		// The other user's note is left out.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("General", text(list, 0, R.id.headerTextView));
		assertEquals("Lunch at noon", text(list, 1, R.id.myNotesTextView));
		assertEquals("Keynote", text(list, 2, R.id.headerTextView));
		// Great talk (time 200) comes before Ask about APIs (time 100), so notes run newest first.
		assertEquals("Great talk", text(list, 3, R.id.myNotesTextView));

		// 7 is the _id of the Events row for ev1. The list then holds its header and two notes,
		// three rows, with the older note last.
		Intent ofEvent = new Intent(all).putExtra(QMBundleKeys.RECORD_ID, 7L)
				.putExtra(QMBundleKeys.MY_NOTES_ENUM_FROM_TYPE_NAME, MyNote.FROM_TYPE.EVENT_TYPE.name());
		list = (ListView) App.<MyNotesWithHeadersActivity>start(ofEvent).findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Ask about APIs", text(list, 2, R.id.myNotesTextView));
	}
}
