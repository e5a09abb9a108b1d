package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A record the user marked as a favourite (the MyFavourites table of UserInfoDB.db): its object id
 * and object type (the record's class name, e.g. Exhibitor).
 */
public class MyFavourite extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyFavourites.toString();

	public MyFavourite() {
		super(TABLE_NAME, Database.USER_DB_NAME);
	}

	public MyFavourite(Cursor cursor) {
		super(TABLE_NAME, cursor, Database.USER_DB_NAME);
	}

	/** The user's active favourite of the object, if there is one. */
	public MyFavourite(String objectId, String attendeeId, String objectType) {
		super(TABLE_NAME, Database.USER_DB_NAME);
		mCursor = new QueryBuilder(Globals.context, Database.USER_DB_NAME)
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("objectId", objectId)
			.setWhereClause("attendeeId", attendeeId)
			.setWhereClause("objectType", objectType)
			.setWhereClause("qmActive", "1")
			.execute();
	}

	/** A new, unsaved favourite of the record for the user. */
	public static MyFavourite create(ActiveRecord record, String attendeeId) {
		MyFavourite favourite = new MyFavourite();
		favourite.setValue("objectId", record.getObjectId());
		favourite.setValue("attendeeId", attendeeId);
		// The simple class name, e.g. Exhibitor, is what getFavourites matches to a table's object
		// name.
		favourite.setValue("objectType", record.getClass().getSimpleName());
		favourite.setValue("qmActive", "1");
		return favourite;
	}

	/**
	 * The user's active favourites of the object type (e.g. Exhibitor) as rows with their objectId
	 * and the object's _id, ordered by the given columns of the object's table.
	 */
	public static Cursor getFavourites(String objectType, String... orderByColumns) {
		// An unknown objectType leaves objectName null, and charAt below then throws
		// NullPointerException.
		String objectTable = null, objectName = null;
		for (Database.TABLES_INFO.TABLES table : Database.TABLES_INFO.TABLES.values()) {
			// Matches ignoring case; when several tables match, the last one wins.
			if (table.getObjectName().equalsIgnoreCase(objectType)) {
				objectTable = table.toString();
				objectName = table.getObjectName();
			}
		}
		// Derives the id column from the object name, e.g. Exhibitor gives exhibitorId.
		String objectIdColumn = Character.toLowerCase(objectName.charAt(0)) + objectName.substring(1) + "Id";
		QueryBuilder query = new QueryBuilder()
			.setSelect(objectTable + "._id, " + TABLE_NAME + ".objectId")
			.setFrom("UserInfoDB." + TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, objectTable, objectIdColumn, "objectId")
			.setWhereClause(TABLE_NAME + ".attendeeId", User.getUserAttendeeId())
			.setWhereClause(TABLE_NAME + ".objectType", objectName)
			.setWhereClause(TABLE_NAME + ".qmActive", "1");
		for (String column : orderByColumns) {
			// Each order column is passed with the object's table.
			query.setOrderByWithOverride(column, objectTable);
		}
		// Must run before execute, so that the attached databases are in place when the join runs.
		Database.getInstanceWithAttachedDB(Globals.context, Database.CONFERENCE_DB_NAME);
		return query.execute();
	}
}
