/*
 * Wraps rows of the Exhibitors table. The constructors either wrap a given cursor or run their own
 * QueryBuilder query for one row, by exhibitorId or _id, and keep the result in mCursor. The
 * static queries return cursors of active exhibitors matched on company text. getExhibitors turns
 * a cursor of ids into records and runs one query per row.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * Row wrapper for the Exhibitors table.
 */
public class Exhibitor extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

	public static final String ExhibitorId = "exhibitorId";
	public static final String Company = "company";

	public boolean isHeader = false;

	public Exhibitor() {
		super(TABLE_NAME);
	}

	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Exhibitor(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public Exhibitor(String exhibitorId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause(ExhibitorId, exhibitorId)
			.execute();
	}

	public Exhibitor(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("_id=" + _id)
			.execute();
	}

	/** Active exhibitors by company. */
	public static Cursor getExhibitorsListSortedByCompany() {
		// An empty filter text matches every company, because instr finds '' at position 1, so
		// this returns every active exhibitor.
		return getExhibitorsListFilterByCompany("");
	}

	/** Active exhibitors whose company contains the text, ignoring case, by company. */
	public static Cursor getExhibitorsListFilterByCompany(String company) {
		return new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereWithArguments("instr(lower(" + Company + "), ?) > 0", company.toLowerCase())
			.setOrderBy(lowerFunction(Company))
			.execute();
	}

	/** The exhibitors whose exhibitorId is in the cursor's idColumn, in the cursor's order. */
	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor, String idColumn) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		// Moves the caller's cursor and leaves it after the last row without closing it.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// Builds each Exhibitor through its exhibitorId constructor, which runs a separate
			// query, so n rows cost n queries.
			exhibitors.add(new Exhibitor(cursor.getString(cursor.getColumnIndex(idColumn))));
		}
		return exhibitors;
	}
}
