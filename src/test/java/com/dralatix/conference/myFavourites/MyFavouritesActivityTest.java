/*
 * Checks the favourites screens for exhibitors, contacts and documents. homeWithFavourites seeds
 * favourites for "me" with a few rows that must not show. These are an inactive favourite and
 * another user's favourite. Each list should show only the user's active ones in the kind's own
 * order. The tests also cover opening details from a row, removing a document with the row icon,
 * the empty-state background, and binding a header row in the sectioned attendee adapter.
 */
package com.dralatix.conference.myFavourites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.attendee.adapter.AttendeeRowHeaderAdapter;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFavouritesActivityTest {

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row view through getView with no view to reuse, so the text comes
		// straight from the adapter's binding.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static MainEventActivity homeWithFavourites() {
		MainEventActivity home = App.startHome();
		User.setUserAttendeeId("me");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Exhibitors (exhibitorId, company, qmActive) VALUES ('e1', 'Zenith', 1), ('e2', 'Apex', 1), ('e3', 'Other', 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Documents (documentId, title, publish, qmActive) VALUES ('d1', 'Guide', 1, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Attendees (attendeeId, firstName, lastName, company, qmActive) VALUES ('a1', 'Bob', 'Young', 'Initech', 1), ('a2', 'Al', 'Adams', 'Acme', 1)");
		// For "me", e3 is inactive and e3 is also another user's favourite. Only e1 and e2 should
		// count as exhibitors.
		App.sql(Database.USER_DB_NAME, "INSERT INTO MyFavourites (attendeeId, objectId, objectType, qmActive) VALUES"
				+ " ('me', 'e1', 'Exhibitor', 1), ('me', 'e2', 'Exhibitor', 1), ('me', 'e3', 'Exhibitor', 0), ('other', 'e3', 'Exhibitor', 1),"
				+ " ('me', 'd1', 'Document', 1), ('me', 'a1', 'Attendee', 1), ('me', 'a2', 'Attendee', 1)");
		return home;
	}

	/** The user's active favourites of each kind, sorted by the kind's own columns. */
	@Test
	public void listsTheUsersActiveFavouritesOfEachKind() {
		MainEventActivity home = homeWithFavourites();

		MyFavouritesActivity exhibitors = App.open(home, "My Exhibitors");
		ListView list = (ListView) exhibitors.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Apex lists before Zenith, although e1 (Zenith) was inserted first.
		assertEquals("Apex", text(list, 0, R.id.exhibitorRowCompanyName));
		assertEquals("Zenith", text(list, 1, R.id.exhibitorRowCompanyName));
		// Clears earlier starts so the next started activity is the one from the row click.
		App.clearStarted(exhibitors);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		android.content.Intent details = shadowOf(exhibitors).getNextStartedActivity();
		assertEquals("ExhibitorDetails", details.getStringExtra("detail_key"));
		// The row click passes the adapter's item id as "ID" under the ExhibitorDetails key.
		assertEquals(list.getAdapter().getItemId(0), details.getLongExtra("ID", 0));

		MyFavouritesActivity attendees = App.open(home, "My Contacts");
		list = (ListView) attendees.findViewById(R.id.listView);
		// Al Adams (a2) lists before Bob Young (a1), although a1's favourite row was inserted
		// first.
		assertEquals("Al Adams", text(list, 0, R.id.attendeeRowName));
		assertEquals("Bob Young", text(list, 1, R.id.attendeeRowName));

		// A sectioned list binds its header row before any attendee row.
		Attendee header = new Attendee();
		// A row with isHeader set and a title value stands in as a section header for the adapter.
		header.isHeader = true;
		header.setValue("title", "A");
		ListView sections = new ListView(attendees);
		sections.setAdapter(new AttendeeRowHeaderAdapter(attendees, R.layout.attendees_row_with_messaging, R.layout.header_row,
				new ArrayList<Attendee>(Arrays.asList(header, new Attendee("a2"))), true, Attendee.class, sections));
		// Position 0 is the header, so its title appears in headerTextView and not in an attendee
		// row.
		assertEquals("A", text(sections, 0, R.id.headerTextView));
	}

	/** A document is removed from My Documents with the row icon, after which the list is empty. */
	@Test
	public void removesADocumentFromFavourites() {
		MyFavouritesActivity documents = App.open(homeWithFavourites(), "My Documents");
		ListView list = (ListView) documents.findViewById(R.id.listView);
		assertEquals("Guide", text(list, 0, R.id.documentRowTitle));

		// The icon is clicked on a freshly built row view, then the confirmation is accepted and
		// idled. Since d1 was the only document, the list hides.
		list.getAdapter().getView(0, null, list).findViewById(R.id.documentRowIcon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(View.GONE, list.getVisibility());
	}

	/** With no favourite exhibitors the list is hidden and the empty-state background shows. */
	@Test
	public void showsTheEmptyStateWithoutFavourites() {
		MyFavouritesActivity exhibitors = App.open(App.startHome(), "My Exhibitors");
		assertEquals(View.GONE, exhibitors.findViewById(R.id.listView).getVisibility());
		// With no rows the list is gone, and the layout background is the empty-state drawable.
		assertEquals(R.drawable.bg_my_exhibitors,
				shadowOf(exhibitors.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
	}
}
