/*
 * Tests the documents list. Rows put into the conference database are listed with unpublished ones
 * left out, ordered by sort order and then by title. A row's icon adds the document to, or removes
 * it from, the user's favourites through a confirm dialog. A second case checks that the empty
 * view shows when no documents exist.
 */
package com.dralatix.conference.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.conference.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

	/**
	 * Builds a fresh row view from the adapter each time, so a row read after a change reflects
	 * the current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.documentRowTitle)).getText().toString();
	}

	/** Published documents by sort order then title; the icon adds one to, then removes it from, My Documents. */
	@Test
	public void listsPublishedDocumentsAndAddsOrRemovesThemFromFavourites() {
		com.dralatix.conference.start.MainEventActivity home = App.startHome();
		// Of four rows, d4 is unpublished and must be hidden; d3 has sort order 0, so it comes
		// first; d2 and d1 share order 1 and go by title, Alpha before zeta.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Documents (documentId, title, sortOrder, publish, qmActive) VALUES"
				+ " ('d1', 'zeta', 1, 1, 1), ('d2', 'Alpha', 1, 1, 1), ('d3', 'First', 0, 1, 1), ('d4', 'Draft', 0, 0, 1)");
		DocumentsActivity documents = App.open(home, "Documents");
		ListView list = (ListView) documents.findViewById(R.id.listView);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("First", title(row(list, 0)));
		assertEquals("Alpha", title(row(list, 1)));
		assertEquals("zeta", title(row(list, 2)));

		View icon = row(list, 1).findViewById(R.id.documentRowIcon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		// Confirms the dialog; idling lets any posted work finish before the favourite is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertTrue(new MyFavourite("d2", "", Document.class.getSimpleName()).exists());

		// The row is rebuilt, so its icon now acts on the saved favourite, and confirming must
		// delete it.
		row(list, 1).findViewById(R.id.documentRowIcon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertFalse(new MyFavourite("d2", "", Document.class.getSimpleName()).exists());
	}

	@Test
	public void showsTheEmptyTextWhenThereAreNoDocuments() {
		DocumentsActivity documents = App.open(App.startHome(), "Documents");
		assertEquals(0, ((ListView) documents.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, documents.findViewById(R.id.empty).getVisibility());
	}
}
