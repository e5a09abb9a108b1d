package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * Row wrapper for the Attendees table.
 */
public class Attendee extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();

	public static final String AttendeeId = "attendeeId";
	public static final String FirstName = "firstName";
	public static final String LastName = "lastName";

	/** How an attendee row is listed, named by a component's TypeListing argument. */
	public enum TYPE_LISTING_ATTENDEE {
		NONE, IMAGE, EMAIL
	}

	public boolean isHeader;

	public Attendee() {
		super(TABLE_NAME);
	}

	public Attendee(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Attendee(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public Attendee(JSONObject object) {
		super(object, TABLE_NAME);
	}

	public Attendee(String attendeeId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause(AttendeeId, attendeeId)
			.execute();
	}

	public Attendee(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("_id=" + _id)
			.execute();
	}

	public String getFullName() {
		return getString(FirstName) + " " + getString(LastName);
	}
}
