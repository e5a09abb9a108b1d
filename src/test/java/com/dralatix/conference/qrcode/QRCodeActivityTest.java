/*
 * Checks the QR contacts screen. It lists the user's attendee favourites, and a scanner result
 * intent is fed back to it. A scan holding a known attendee id adds that attendee as a favourite
 * and a new row. An unknown id shows a toast and leaves the list as it was. A resolver for the
 * scan action is registered so the screen can start a scan.
 */
package com.dralatix.conference.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

	private static Intent scan(String contents) {
		// Builds the kind of result a scanner returns: the scanned text under SCAN_RESULT and its
		// format.
		return new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
	}

	/** Scanned attendees are listed; a scan of an attendee's code adds the attendee; an unknown one is told. */
	@Test
	public void addsScannedAttendeesToTheContacts() {
		MainEventActivity home = App.startHome();
		User.setUserAttendeeId("me");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Attendees (attendeeId, firstName, lastName, allowMessage, sortOrder, qmActive) VALUES"
				+ " ('a1', 'Ann', 'Lee', 1, 1, 1), ('a2', 'Bob', 'Young', 0, 2, 1)");
		// The literal's value is '1'. In the test's scan texts, field 1 of the '|'-separated text
		// is the attendee id: a2 or zz.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Literals (literalId, literalKey, AndroidStr) VALUES ('l1', 'qrCodeAttendeeInfoIndex', '1')");
		App.sql(Database.USER_DB_NAME, "INSERT INTO MyFavourites (attendeeId, objectId, objectType, qmActive) VALUES ('me', 'a1', 'Attendee', 1)");
		QRCodeActivity contacts = App.open(home, "Contacts");
		ListView list = (ListView) contacts.findViewById(R.id.listView);
		// Only a1 is a favourite of "me", so one row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ann Lee", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.attendeeRowName)).getText().toString());

		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		// Registers an activity for the scan action with the default category, so the package
		// manager resolves the intent the screen starts.
		shadowOf(contacts.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		// Drains the for-result starts made so far, so the next one read is the scan started by
		// the button.
		while (shadowOf(contacts).getNextStartedActivityForResult() != null) {
			// the screens opened so far
		}
		contacts.findViewById(R.id.rightMiddleBarButton).performClick();
		Intent scanning = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scanning.getAction());

		// Scanning a2 adds it as a favourite and the list grows from 1 to 2.
		shadowOf(contacts).receiveResult(scanning, Activity.RESULT_OK, scan("IHG|a2|Bob"));
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(new MyFavourite("a2", "me", Attendee.class.getSimpleName()).exists());

		contacts.findViewById(R.id.rightMiddleBarButton).performClick();
		scanning = shadowOf(contacts).getNextStartedActivityForResult().intent;
		// zz matches no attendee: a toast is shown and the list stays at 2.
		shadowOf(contacts).receiveResult(scanning, Activity.RESULT_OK, scan("IHG|zz|Nobody"));
		assertEquals("Sorry it's impossible to find this attendee, could you please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
	}
}
