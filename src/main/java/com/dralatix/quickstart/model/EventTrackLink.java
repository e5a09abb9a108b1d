package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * The link of an event to a track.
 */
public class EventTrackLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.EventTrackLinks.toString();

	public EventTrackLink() {
		// No database name is given, unlike the records kept in the user database.
		super(TABLE_NAME);
	}
}
