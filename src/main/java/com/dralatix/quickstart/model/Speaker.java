package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Row wrapper for the Speakers table.
 */
public class Speaker extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();

	public Speaker(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** Active speakers by last and first name. */
	public static Cursor getSpeakersListSortedByName() {
		// The empty filter keeps every active speaker and leaves only the name sort.
		return getSpeakersListFilterByName("");
	}

	/** Active speakers whose name contains the text, ignoring case, by last and first name. */
	public static Cursor getSpeakersListFilterByName(String name) {
		return new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereWithArguments("instr(lower(firstName || ' ' || lastName), ?) > 0", name.toLowerCase())
			.setOrderBy(lowerFunction("lastName"), lowerFunction("firstName"))
			.execute();
	}

	public String getFullName() {
		return getString("firstName") + " " + getString("lastName");
	}
}
