/*
 * Drives the exhibitor details screen end to end under Robolectric. It seeds one fully filled
 * exhibitor, one almost empty exhibitor and a landmark for the first, then opens each through the
 * launcher the home screen uses. It checks the shown text, the favourite toggle, the document
 * button, and which bar buttons hide when data is missing. The helper open puts the row id in a
 * bundle, launches through QMCommon and starts whatever intent the home activity recorded.
 */
package com.dralatix.conference.exhibitor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailsActivityTest {

	private static ExhibitorDetailsActivity open(MainEventActivity home, long id) {
		Bundle bundle = new Bundle();
		// The value is the table's _id, 1 or 2 from the insert below, not the exhibitorId string.
		bundle.putLong("ID", id);
		// Runs before each launch, so the intent read on the last line of this helper is the one
		// this launch produced.
		App.clearStarted(home);
		QMCommon.launchDetailsActivity(home, bundle, "ExhibitorDetails");
		return App.start(shadowOf(home).getNextStartedActivity());
	}

	private static String text(ExhibitorDetailsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The exhibitor's details; favourites added and removed; documents opened; the map only with a landmark. */
	@Test
	public void showsAnExhibitorWithItsActions() {
		MainEventActivity home = App.startHome();
		User.setUserAttendeeId("me");
		User.setUserLoggedIn(true);
		// Row 1 fills every column. Row 2 leaves each text column empty, so the second screen
		// shows which controls hide.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Exhibitors (_id, exhibitorId, company, boothNumber, address, city, state, country, url, logoUrl,"
				+ " mainContactFirstName, mainContactLastName, mainContactTitle, documentUrl, description, qmActive) VALUES"
				+ " (1, 'x1', 'Globex', '12', '1 Main St', 'Springfield', 'IL', 'USA', 'globex.example', 'http://127.0.0.1:8089/files/logo.png',"
				+ " 'Ann', 'Lee', 'CEO', 'http://127.0.0.1:8089/files/guide.pdf', '<b>Widgets</b>', 1),"
				+ " (2, 'x2', 'Initech', '', '', '', '', '', '', '', '', '', '', '', '', 1)");
		// tableIdentifier matches exhibitorId 'x1', so only Globex has a landmark. The right
		// middle bar button is visible for Globex and gone for Initech.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Landmarks (landmarkId, tableReference, tableIdentifier, qmActive) VALUES ('l1', 'Exhibitor', 'x1', 1)");

		ExhibitorDetailsActivity globex = open(home, 1);
		assertEquals("Globex", text(globex, R.id.exhibitorName));
		assertEquals("12", text(globex, R.id.boothNumber));
		// The fields join as address, space, city, comma, state, space, country: "1 Main St" + "
		// Springfield" + ", IL" + " USA".
		assertEquals("1 Main St Springfield, IL USA", text(globex, R.id.address));
		assertEquals("Ann Lee - CEO", text(globex, R.id.exhibitorContactNameAndTitle));
		assertEquals(View.VISIBLE, globex.findViewById(R.id.exhibitorLogo).getVisibility());
		assertEquals(View.VISIBLE, globex.findViewById(R.id.rightMiddleBarButton).getVisibility());

		// Two confirmed presses of the same button first add, then remove the favourite. App.idle
		// runs the pending work before each database check.
		globex.findViewById(R.id.centerMiddleBarButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertTrue(new MyFavourite("x1", "me", "Exhibitor").exists());
		globex.findViewById(R.id.centerMiddleBarButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertFalse(new MyFavourite("x1", "me", "Exhibitor").exists());

		// The left button starts the document viewer with the row's documentUrl.
		globex.findViewById(R.id.leftMiddleBarButton).performClick();
		Intent documents = shadowOf(globex).getNextStartedActivity();
		assertEquals("DocumentViewer", documents.getStringExtra("detail_key"));
		assertEquals("http://127.0.0.1:8089/files/guide.pdf", documents.getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL));

		ExhibitorDetailsActivity initech = open(home, 2);
		// Initech's empty strings leave no landmark, no document URL and no address, so all three
		// views are gone.
		assertEquals(View.GONE, initech.findViewById(R.id.rightMiddleBarButton).getVisibility());
		assertEquals(View.GONE, initech.findViewById(R.id.leftMiddleBarButton).getVisibility());
		assertEquals(View.GONE, initech.findViewById(R.id.exhibitorAddressHeading).getVisibility());
	}
}
