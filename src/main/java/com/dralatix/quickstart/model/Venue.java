/*
 * Wraps rows of the Venues table. getVenueByEventId reaches venues through the EventVenueLinks
 * table rather than through a column on Venues.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Row wrapper for the Venues table.
 */
public class Venue extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();
	private static final String LINK_TABLE_NAME = Database.TABLES_INFO.TABLES.EventVenueLinks.toString();

	public Venue() {
		super(TABLE_NAME);
	}

	/** The active venues of the event, with their name. */
	public static Cursor getVenueByEventId(String eventId) {
		return new QueryBuilder()
			.setSelect(TABLE_NAME + ".*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINK_TABLE_NAME, "venueId")
			.setWhereClause(LINK_TABLE_NAME + ".eventId", eventId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")
			.execute();
	}
}
