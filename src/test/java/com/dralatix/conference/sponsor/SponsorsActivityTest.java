/*
 * Checks the sponsors screen reached from its home icon. Four sponsors are inserted, one of them
 * inactive. The list must interleave sponsor-type headers with company rows, and a tap must open
 * the details screen. On that screen, the URL, phone and email views start web, dial and chooser
 * intents.
 */
package com.dralatix.conference.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.sponsor.details.SponsorDetailsActivity;
import com.dralatix.conference.start.App;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SponsorsActivityTest {

	/**
	 * Finds the view by id under the given view and returns its text. A missing view or a view
	 * that is not a TextView makes the test throw.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Active sponsors under sponsor-type headers; a tap opens the sponsor's details and their links. */
	@Test
	public void listsSponsorsUnderTypeHeadersAndOpensTheirDetails() {
		com.dralatix.conference.start.MainEventActivity home = App.startHome();
		// Gone Inc has qmActive 0 and must not appear. Gold has sponsorTypeOrder 1 and Silver 2,
		// so Gold comes first. Within Gold, sortOrder 1 and 2 put Globex above Initech.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Sponsors (sponsorId, company, sponsorType, sponsorTypeOrder, sortOrder, qmActive,"
				+ " url, contactFirstName, contactLastName, contactEmail, contactPhone, boothNumber, description) VALUES"
				+ " ('s1', 'Globex', 'Gold', 1, 1, 1, 'globex.example', 'Ann', 'Lee', 'ann@globex.example', '555-0100', '12', '<b>Big</b>'),"
				+ " ('s2', 'Acme', 'Silver', 2, 1, 1, '', '', '', '', '', '', ''),"
				+ " ('s3', 'Initech', 'Gold', 1, 2, 1, '', '', '', '', '', '', ''),"
				+ " ('s4', 'Gone Inc', 'Gold', 1, 3, 0, '', '', '', '', '', '', '')");
		SponsorsActivity sponsors = App.open(home, "Sponsors");
		ListView list = (ListView) sponsors.findViewById(R.id.listView);

		// Five rows: two type headers plus the three active sponsors. ids[i] names the view that
		// holds row i's text, the header view or the company view.
		String[] expected = { "Gold", "Globex", "Initech", "Silver", "Acme" };
		int[] ids = { R.id.headerTextView, R.id.sponsorRowCompanyName, R.id.sponsorRowCompanyName, R.id.headerTextView, R.id.sponsorRowCompanyName };
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(list.getAdapter().getView(i, null, list), ids[i]));
		}

		// Position 1 is Globex, the first company under the Gold header.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent details = shadowOf(sponsors).getNextStartedActivity();
		assertEquals(SponsorDetailsActivity.class.getName(), details.getComponent().getClassName());

		SponsorDetailsActivity screen = App.start(details);
		assertEquals("Globex", text(screen.getWindow().getDecorView(), R.id.sponsorDetailsCompanyName));
		// The booth number is shown with the "Booth Number : " prefix, and the contact name joins
		// first and last name with a space.
		assertEquals("Booth Number : 12", text(screen.getWindow().getDecorView(), R.id.sponsorDetailsBoothNumber));
		assertEquals("Ann Lee", text(screen.getWindow().getDecorView(), R.id.sponsorDetailsContactName));

		screen.findViewById(R.id.sponsorDetailsCompanyURL).performClick();
		assertEquals("http://globex.example", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.sponsorDetailsPhone).performClick();
		assertEquals("tel:555-0100", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.sponsorDetailsEmail).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertNotNull(mail);
		// The email tap starts a chooser, not a mail intent directly.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
	}
}
