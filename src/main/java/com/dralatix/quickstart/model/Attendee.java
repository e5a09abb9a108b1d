package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

import java.util.ArrayList;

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
		// Looks the row up by attendeeId rather than by _id.
		mCursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause(AttendeeId, attendeeId)
			.execute();
	}

	public Attendee(long _id) {
		super(TABLE_NAME);
		// _id is a long, so the text concatenated into the clause is only digits and an optional
		// minus sign.
		mCursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("_id=" + _id)
			.execute();
	}

	private static QueryBuilder activeAttendees() {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1");
	}

	/** Active attendees sorted by the given column, or by last and first name. */
	public static Cursor getAttendeesListSortBy(String sortColumn) {
		QueryBuilder query = activeAttendees();
		// A given sortColumn goes into ORDER BY as written; null sorts by lower-cased last name,
		// then first name.
		return (sortColumn == null ? query.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName)) : query.setOrderBy(sortColumn)).execute();
	}

	/** All active attendees, for the auto-complete that filters them by the given name. */
	public static Cursor getSearchFragment(String name) {
		return getAttendeesListFilterByName(name);
	}

	public static Cursor getAttendeesListFilterByName(String name) {
		// Matches against the full name "first last", so e.g. "n s" finds Ann Smith.
		return filterBy("(" + FirstName + " || ' ' || " + LastName + ")", name).execute();
	}

	public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(String name) {
		// Also leaves out the row of the current user's attendeeId.
		return filterBy("(" + FirstName + " || ' ' || " + LastName + ")", name)
			.setWhereWithArguments(AttendeeId + " <> ?", User.getUserAttendeeId())
			.execute();
	}

	public static Cursor getAttendeesListFilterByState(String state) {
		return filterBy("state", state).execute();
	}

	public static Cursor getAttendeesListFilterByCompany(String company) {
		return filterBy("company", company).execute();
	}

	/** Active attendees whose expression contains the text, ignoring case, by last and first name. */
	private static QueryBuilder filterBy(String expression, String text) {
		// instr(...) > 0 is a substring test on lower-cased text; a null text throws in
		// toLowerCase.
		return activeAttendees()
			.setWhereWithArguments("instr(lower(" + expression + "), ?) > 0", text.toLowerCase())
			.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName));
	}

	/** The attendees whose attendeeId is in the cursor's idColumn, in the cursor's order. */
	public static ArrayList<Attendee> getAttendees(Cursor cursor, String idColumn) {
		ArrayList<Attendee> attendees = new ArrayList<Attendee>();
		// One query runs per id, and an id without a row still adds an Attendee.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			attendees.add(new Attendee(cursor.getString(cursor.getColumnIndex(idColumn))));
		}
		return attendees;
	}

	public String getFullName() {
		return getString(FirstName) + " " + getString(LastName);
	}
}
