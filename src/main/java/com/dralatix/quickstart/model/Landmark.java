package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A place on the interactive map, tied to a record (tableReference is its object name, e.g.
 * Exhibitor, and tableIdentifier its object id).
 */
public class Landmark extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();

	public Landmark(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** The active landmarks of the record. */
	public static Cursor getLandmarkByTableAndId(String objectName, String objectId) {
		// Matches the record by object name and id, e.g. Exhibitor and its exhibitorId; only
		// active landmarks are returned.
		return new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("tableReference", objectName)
			.setWhereClause("tableIdentifier", objectId)
			.setWhereClause("qmActive", "1")
			.execute();
	}
}
