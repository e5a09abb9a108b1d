/*
 * Runs the two loaders directly on the test thread, with no loader manager. It uses four events
 * inserted over two eventDate values. The cursor loader returns the events of one date. The array
 * loader returns the same events grouped by additional1, each group led by a header record. It
 * also checks that a later delivery closes the cursor delivered before.
 */
package com.dralatix.generic.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.conference.start.App;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActiveRecordLoadersTest {

	/** Both loaders run a model's getLoaderContent by query type; the array one adds headers. */
	@Test
	public void loadEventsOfADateByQueryType() {
		App.startHome();
		// e1, e2 and e3 share one eventDate and e4 has another. Of the three, e1 and e2 have
		// additional1 'Main' and e3 has 'Labs'.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (eventId, title, eventDate, additional1, sortOrder, qmActive) VALUES"
				+ " ('e1', 'Opening', '2012-05-01', 'Main', 1, 1), ('e2', 'Panel', '2012-05-01', 'Main', 2, 1),"
				+ " ('e3', 'Workshop', '2012-05-01', 'Labs', 3, 1), ('e4', 'Closing', '2012-05-02', 'Main', 1, 1)");

		Cursor cursor = new ActiveRecordCursorLoader(Globals.context, null, Event.class,
				ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE, "2012-05-01", "").loadInBackground();
		// Three rows: e4's date differs from the one queried.
		assertEquals(3, cursor.getCount());
		cursor.close();

		// A new delivery closes the cursor delivered before; a failed load cancelled has none to close.
		ActiveRecordCursorLoader loader = new ActiveRecordCursorLoader(Globals.context, null, Event.class,
				ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE, "2012-05-01", "");
		Cursor first = loader.loadInBackground();
		loader.deliverResult(first);
		loader.deliverResult(loader.loadInBackground());
		// Delivering a second cursor closed the first.
		assertTrue(first.isClosed());
		// Cancelling with a null cursor must not throw.
		loader.onCanceled(null);

		ArrayList<?> records = new ActiveRecordArrayLoader(Globals.context, null, Event.class, "additional1", -1,
				ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE.ordinal(), "2012-05-01", "").loadInBackground();
		// Five records: a Main header, Opening, Panel, a Labs header carrying additional1 'Labs',
		// then Workshop, that is, three events plus two headers.
		assertEquals(5, records.size());
		assertTrue(((Event) records.get(0)).isHeader);
		assertEquals("Opening", ((Event) records.get(1)).getString("title"));
		assertFalse(((Event) records.get(2)).isHeader);
		assertEquals("Labs", ((Event) records.get(3)).getString("additional1"));
		assertTrue(((Event) records.get(3)).isHeader);
	}
}
