/*
 * Drives the universal search screen from launch to detail screens. It seeds two events, two
 * speakers and two sponsors straight into the conference database, then opens search with the
 * start screen's search key. For events, speakers and sponsors in turn, it types a filter and
 * checks the hint, the row count, the row views and the intent a tap starts. The speakers and
 * sponsors scopes are reached through the scope button's popup on the same screen. A final check
 * starts a new search screen with a scope index given in its intent.
 */
package com.dralatix.conference.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dralatix.conference.sponsor.details.SponsorDetailsActivity;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchActivityTest {

	/** The search key opens search; typing filters; the scope popup switches lists (speakers drawn with their rows); a tap opens details. */
	@Test
	public void searchesEachScopeAndOpensDetails() {
		App.startHome();
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (eventId, title, eventDate, startTime, endTime, sortOrder, qmActive) VALUES"
				+ " ('e1', 'Opening Keynote', '2012-05-01', 1335866400, 1335870000, 1, 1), ('e2', 'Panel', '2012-05-01', 1335873600, 1335877200, 2, 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Speakers (speakerId, firstName, lastName, title, company, qmActive) VALUES"
				+ " ('p1', 'Ada', 'Stone', 'Chef', 'Globex', 1), ('p2', 'Carl', 'Reed', 'Host', 'Acme', 1)");
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Sponsors (sponsorId, company, qmActive) VALUES ('s1', 'Globex', 1), ('s2', 'Acme', 1)");
		ApplicationStart start = Robolectric.buildActivity(ApplicationStart.class).setup().get();
		// The key event is passed straight to onKeyDown. App.start then builds the activity the
		// resulting intent names and idles the main looper.
		start.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		UniversalSearchActivity search = App.start(shadowOf(start).getNextStartedActivity());
		ListView list = (ListView) search.findViewById(R.id.searchListView);
		EditText field = (EditText) search.findViewById(R.id.searchEditText);
		assertEquals("Search Events", field.getHint().toString());
		// With the field empty, both seeded events are listed.
		assertEquals(2, list.getAdapter().getCount());

		field.setText("key");
		// The filter result arrives only after looper work. waitUntil polls the count while idling
		// the looper and fails after 20 s.
		App.waitUntil("the events filter", () -> list.getAdapter().getCount() == 1);
		// Drops the intents started so far, so the next started activity read below is the one
		// started by the row tap.
		App.clearStarted(search);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		android.content.Intent details = shadowOf(search).getNextStartedActivity();
		// An event tap starts an intent marked with detail_key "EventDetails" that carries the
		// tapped event's id.
		assertEquals("EventDetails", details.getStringExtra("detail_key"));
		assertEquals("e1", details.getStringExtra("eventId"));

		search.findViewById(R.id.searchScopeButton).performClick();
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.button02).performClick();
		App.idle();
		assertEquals("Search Speakers", field.getHint().toString());
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is Carl Reed's, so this check also pins the speaker order. Its title view shows
		// "Host".
		android.view.View carl = list.getAdapter().getView(0, null, list);
		assertEquals("Host", ((android.widget.TextView) carl.findViewById(R.id.speakerRowTitle)).getText().toString());
		// "ada" matches only Ada Stone, whose company view shows Globex.
		field.setText("ada");
		App.waitUntil("the speakers filter", () -> list.getAdapter().getCount() == 1);
		assertEquals("Globex", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.speakerRowCompany)).getText().toString());

		search.findViewById(R.id.searchScopeButton).performClick();
		popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.button05).performClick();
		App.idle();
		assertEquals("Search Sponsors", field.getHint().toString());
		assertEquals(2, list.getAdapter().getCount());
		// "acm" matches only Acme out of the two sponsors.
		field.setText("acm");
		App.waitUntil("the sponsors filter", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		// The sponsor tap's intent is run as SponsorDetailsActivity, and its company view must
		// show the tapped sponsor.
		SponsorDetailsActivity acme = App.start(shadowOf(search).getNextStartedActivity());
		assertEquals("Acme", ((android.widget.TextView) acme.findViewById(R.id.sponsorDetailsCompanyName)).getText().toString());

		// A scope given in the intent (2, speakers) lists that scope's rows.
		ListView speakers = (ListView) App.start(new android.content.Intent(search, UniversalSearchActivity.class)
				.putExtra(com.dralatix.common.QMBundleKeys.SEARCH_INDEX, 2)).findViewById(R.id.searchListView);
		// Row 0 shows Carl's title, as in the speakers scope chosen through the popup.
		assertEquals("Host", ((android.widget.TextView) speakers.getAdapter().getView(0, null, speakers).findViewById(R.id.speakerRowTitle)).getText().toString());
	}
}
