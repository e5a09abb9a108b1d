package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

/**
 * A note of the user (the MyNotes table of UserInfoDB.db), about a record (objectId, and objectType,
 * the FROM_TYPE name) or general.
 */
public class MyNote extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyNotes.toString();

	/** What a note is about; toString gives the record's class. */
	public enum FROM_TYPE {
		/**
		 * Notes store name(), e.g. EVENT_TYPE, in objectType, not the class name from toString.
		 */
		EVENT_TYPE("com.dralatix.quickstart.model.Event");

		private final String className;

		FROM_TYPE(String className) {
			this.className = className;
		}

		@Override
		public String toString() {
			return className;
		}
	}

	public boolean isHeader = false;

	public MyNote(Cursor cursor) {
		super(TABLE_NAME, cursor, Database.USER_DB_NAME);
	}

	public MyNote(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position, Database.USER_DB_NAME);
	}

	public MyNote(long _id) {
		super(TABLE_NAME, Database.USER_DB_NAME);
		// _id is a long, so only digits and a minus sign go into the clause.
		mCursor = query().setWhere("_id=" + _id).execute();
	}

	/** A new, unsaved note written now. */
	public MyNote(String attendeeId, String objectId, FROM_TYPE type, String note) {
		super(TABLE_NAME, Database.USER_DB_NAME);
		setValue("attendeeId", attendeeId);
		setValue("objectId", objectId);
		setValue("objectType", type.name());
		setValue("note", note);
		// time is in whole seconds, e.g. 1500 ms stores 1.
		setValue("time", Long.toString(System.currentTimeMillis() / 1000));
		setValue("qmActive", "1");
	}

	private static QueryBuilder query() {
		return new QueryBuilder(Globals.context, Database.USER_DB_NAME).setSelect("*").setFrom(TABLE_NAME);
	}

	/** The user's active notes, grouped by what they are about, newest first. */
	public static Cursor getMyNotesList() {
		// Sorted so each type's and each object's notes sit together, newest first within each.
		return query()
			.setWhereClause("attendeeId", User.getUserAttendeeId())
			.setWhereClause("qmActive", "1")
			.setOrderBy("objectType", "objectId", "time DESC")
			.execute();
	}

	/** The user's active notes about one record, newest first. */
	public static Cursor getMyNotesListWithObjectTypeObjectId(FROM_TYPE type, String objectId) {
		return query()
			.setWhereClause("attendeeId", User.getUserAttendeeId())
			.setWhereClause("objectType", type.name())
			.setWhereClause("objectId", objectId)
			.setWhereClause("qmActive", "1")
			.setOrderBy("time DESC")
			.execute();
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<MyNote> getMyNotesAndHeaders(Cursor cursor, String headerColumn, int numOfChars) throws NoSuchFieldException {
		try {
			// NoSuchFieldException passes unchanged; any other failure becomes
			// IllegalStateException.
			return (ArrayList<MyNote>) getActiveRecordsAndHeaders(MyNote.class, cursor, headerColumn, numOfChars);
		} catch (NoSuchFieldException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
