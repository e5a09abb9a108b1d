package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * One row of a table in one of the application's databases. A record reads the current row of the
 * cursor it is given (or of its own query, mCursor) once, keeps those values, and writes them back
 * with save().
 */
public class ActiveRecord {

	/**
	 * A subclass's own query. Its current row is read on first access, and invalidate closes it.
	 */
	protected Cursor mCursor;

	private String mTableName;
	private String mDbName;
	private ContentValues mValues;

	public ActiveRecord() {
		this((String) null, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(String table) {
		this(table, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(String table, String dbFileName) {
		mTableName = table;
		mDbName = dbFileName;
	}

	public ActiveRecord(String table, Cursor c) {
		this(table, c, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(String table, Cursor c, String dbFileName) {
		this(table, dbFileName);
		// Only the cursor's current row is read, and it is read now. A cursor that is not on a row
		// leaves the record without values, so exists() is false.
		mValues = readRow(c);
	}

	public ActiveRecord(String table, Cursor c, int position) {
		this(table, c, position, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(String table, Cursor c, int position, String dbFileName) {
		this(table, dbFileName);
		// A null cursor or a position outside the rows leaves mValues null, so exists() is false.
		if (c != null && c.moveToPosition(position)) {
			mValues = readRow(c);
		}
	}

	public ActiveRecord(JSONObject o, String table) {
		this(o, table, Database.CONFERENCE_DB_NAME);
	}

	public ActiveRecord(JSONObject o, String table, String dbFileName) {
		this(table, dbFileName);
		mValues = new ContentValues();
		Iterator<?> keys = o.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// A JSON null stays a SQL NULL; every other value, numbers included, is kept as its
			// string form, e.g. 5 as "5".
			mValues.put(key, o.isNull(key) ? null : o.optString(key));
		}
	}

	/** The values of the cursor's current row; where a join repeats a column the first one wins. */
	private static ContentValues readRow(Cursor c) {
		// A closed cursor, or a position before the first or after the last row, gives no values
		// instead of throwing.
		if (c == null || c.isClosed() || c.getPosition() < 0 || c.getPosition() >= c.getCount()) {
			return null;
		}
		ContentValues values = new ContentValues();
		String[] columns = c.getColumnNames();
		for (int i = 0; i < columns.length; i++) {
			// A join can repeat a column name, such as _id from two tables; only the first
			// occurrence is kept.
			if (!values.containsKey(columns[i])) {
				values.put(columns[i], c.isNull(i) ? null : c.getString(i));
			}
		}
		return values;
	}

	private ContentValues getValues() {
		// The row is read once; later moves of the cursor do not change the record.
		if (mValues == null && mCursor != null) {
			mValues = readRow(mCursor);
		}
		return mValues;
	}

	public boolean exists() {
		return getValues() != null;
	}

	/**
	 * The column's value, or null for a SQL NULL or a record with no row.
	 * @throws IllegalArgumentException when the row has no such column
	 */
	public String getString(String column) {
		ContentValues values = getValues();
		if (values == null) {
			return null;
		}
		// A missing column throws while a NULL value returns null, so a misspelt column is told
		// apart from empty data.
		if (!values.containsKey(column)) {
			throw new IllegalArgumentException("column '" + column + "' does not exist in " + mTableName);
		}
		return values.getAsString(column);
	}

	public long getLong(String column) {
		// Throws NumberFormatException for a null or non-numeric value.
		return Long.parseLong(getString(column));
	}

	public int getInt(String column) {
		return Integer.parseInt(getString(column));
	}

	/** "1" and "true" are true; a missing value throws NullPointerException. */
	public boolean getBoolean(String column) {
		String value = getString(column);
		if (value == null) {
			throw new NullPointerException("column '" + column + "' has no value");
		}
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public void setValue(String column, String value) {
		// A record with no row starts a fresh set of values, so a new record can be filled and
		// saved.
		if (getValues() == null) {
			mValues = new ContentValues();
		}
		mValues.put(column, value);
	}

	public long getId() {
		return getLong("_id");
	}

	/** The value of the record's object id column, e.g. eventId for a record of Events. */
	public String getObjectId() {
		return getString(getObjectIdColumn());
	}

	protected String getObjectIdColumn() {
		String object = getTableObjectName();
		// The object name's first letter is lower-cased and Id appended, e.g. Event gives eventId.
		return Character.toLowerCase(object.charAt(0)) + object.substring(1) + "Id";
	}

	private String getTableObjectName() {
		for (Database.TABLES_INFO.TABLES table : Database.TABLES_INFO.TABLES.values()) {
			if (table.toString().equals(mTableName)) {
				return table.getObjectName();
			}
		}
		// Tables not listed in TABLES fall back to a name derived from the table name.
		return Database.getObjectNameFrom(mTableName);
	}

	public String getDisplayName() {
		return "";
	}

	/** Rows shown in an event's tab for this kind of record; none for records without such a tab. */
	public Cursor getFragmentContent(String id) {
		return null;
	}

	protected Database getDatabase() {
		return Database.getInstance(Globals.context, mDbName);
	}

	/** Writes the record's known columns to its table, replacing the row with the same key. */
	public long save() throws Exception {
		Database db = getDatabase();
		Hashtable<String, String> columns = db.getTable(mTableName);
		ContentValues cv = new ContentValues();
		// Needs values: read a row or set one first. Values for columns the table lacks, such as
		// columns from a join, are dropped.
		for (Map.Entry<String, Object> entry : getValues().valueSet()) {
			if (columns.containsKey(entry.getKey())) {
				// The cast holds because every value this class stores is a String or null.
				cv.put(entry.getKey(), (String) entry.getValue());
			}
		}
		long id = db.replace(mTableName, this, cv);
		// The row id is written back only where the table has _id, so getId then gives the saved
		// row.
		if (columns.containsKey("_id")) {
			mValues.put("_id", Long.toString(id));
		}
		return id;
	}

	/** Marks the record inactive instead of deleting it. */
	public void inactivate() throws Exception {
		// The row stays in the table; only its qmActive column becomes 0.
		setValue("qmActive", "0");
		save();
	}

	public void invalidate() {
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		// Cleared so that getValues stops reading from the closed cursor; values already read are
		// kept.
		mCursor = null;
	}

	protected static String lowerFunction(String column) {
		return "lower(" + column + ")";
	}

	/**
	 * Records of the given class for each row of the cursor, each group headed by an extra record
	 * of the same row with isHeader set; a group is the first numOfChars characters of the header
	 * column (the whole value when numOfChars is not positive).
	 */
	public static ArrayList<?> getActiveRecordsAndHeaders(Class<? extends ActiveRecord> cls, Cursor c,
			String headerColumn, int numOfChars) throws Exception {
		ArrayList<ActiveRecord> records = new ArrayList<ActiveRecord>();
		// cls must have a public (Cursor, int) constructor and a public boolean field isHeader, or
		// reflection throws.
		Constructor<? extends ActiveRecord> constructor = cls.getConstructor(Cursor.class, int.class);
		Field isHeader = cls.getField("isHeader");
		String currentHeader = null;
		for (int i = 0; i < c.getCount(); i++) {
			ActiveRecord record = constructor.newInstance(c, i);
			String header = record.getString(headerColumn);
			// NULL header values are grouped with empty ones.
			header = header == null ? "" : header;
			// E.g. numOfChars 1 puts "Apple" and "Avocado" under "A". A header is added at each
			// change, so the cursor must be ordered by the header column or a group repeats.
			if (numOfChars > 0 && header.length() > numOfChars) {
				header = header.substring(0, numOfChars);
			}
			if (!header.equals(currentHeader)) {
				currentHeader = header;
				// A second record of the same row, so the header and the group's first item are
				// separate objects.
				ActiveRecord headerRecord = constructor.newInstance(c, i);
				isHeader.setBoolean(headerRecord, true);
				records.add(headerRecord);
			}
			records.add(record);
		}
		return records;
	}

	/**
	 * Builds and runs a SELECT on one of the application's databases.
	 */
	public static class QueryBuilder {

		/**
		 * sql is the keyword written into the join clause.
		 */
		public enum JOIN_TYPE {
			INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

			private final String sql;

			JOIN_TYPE(String sql) {
				this.sql = sql;
			}
		}

		private final Context mContext;
		private final String mDbName;
		private boolean mDistinct;
		private String mSelect = "*";
		private String mFrom;
		private final ArrayList<String> mJoins = new ArrayList<String>();
		private final ArrayList<String> mWhere = new ArrayList<String>();
		private final ArrayList<String> mWhereArgs = new ArrayList<String>();
		private final ArrayList<String> mOrderBy = new ArrayList<String>();
		private String mGroupBy;
		private String mLimit;

		public QueryBuilder() {
			this(Globals.context, Database.CONFERENCE_DB_NAME);
		}

		public QueryBuilder(Context ctx, String dbFileName) {
			mContext = ctx;
			mDbName = dbFileName;
		}

		public QueryBuilder setSelect(String select) {
			mSelect = select;
			return this;
		}

		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			return this;
		}

		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
			return setJoinClause(type, table, column, column);
		}

		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String tableColumn, String fromColumn) {
			// Uses mFrom, so setFrom must come before any join. E.g. table T, column c and from
			// table F give "INNER JOIN T ON T.c = F.c".
			mJoins.add(type.sql + " " + table + " ON " + table + "." + tableColumn + " = " + mFrom + "." + fromColumn);
			return this;
		}

		/** Conditions as SQL, all of them ANDed with the other conditions. */
		public QueryBuilder setWhere(String... conditions) {
			for (String condition : conditions) {
				mWhere.add(condition);
			}
			return this;
		}

		/** A condition with ? for each of its values, which are passed as parameters. */
		public QueryBuilder setWhereWithArguments(String condition, String... values) {
			mWhere.add(condition);
			for (String value : values) {
				mWhereArgs.add(value);
			}
			return this;
		}

		/** The condition column = value, the value passed as a parameter. */
		public QueryBuilder setWhereClause(String column, String value) {
			mWhere.add(column + " = ?");
			// A null value is bound as an empty string; "column = ?" matches no SQL NULL either
			// way.
			mWhereArgs.add(value == null ? "" : value);
			return this;
		}

		public QueryBuilder setOrderBy(String... columns) {
			for (String column : columns) {
				mOrderBy.add(column);
			}
			return this;
		}

		/** Orders by the column of the given table, also inside lowerFunction. */
		public QueryBuilder setOrderByWithOverride(String column, String table) {
			if (column.startsWith("lower(")) {
				// E.g. lower(name) with table Events becomes lower(Events.name); 6 is the length
				// of "lower(".
				mOrderBy.add("lower(" + table + "." + column.substring(6));
			} else {
				mOrderBy.add(table + "." + column);
			}
			return this;
		}

		public QueryBuilder setGroupBy(String groupBy) {
			mGroupBy = groupBy;
			return this;
		}

		public QueryBuilder setLimit(String limit) {
			mLimit = limit;
			return this;
		}

		private String toSQL() {
			// The clauses follow the order SQL requires: joins, WHERE, GROUP BY, ORDER BY, then
			// LIMIT.
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			sql.append(mSelect).append(" FROM ").append(mFrom);
			for (String join : mJoins) {
				sql.append(" ").append(join);
			}
			if (!mWhere.isEmpty()) {
				sql.append(" WHERE ").append(TextUtils.join(" AND ", mWhere));
			}
			if (!TextUtils.isEmpty(mGroupBy)) {
				sql.append(" GROUP BY ").append(mGroupBy);
			}
			if (!mOrderBy.isEmpty()) {
				sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
			}
			if (!TextUtils.isEmpty(mLimit)) {
				sql.append(" LIMIT ").append(mLimit);
			}
			return sql.toString();
		}

		public Cursor execute() {
			// The arguments bind to the ? marks in the order the conditions were added.
			return Database.getInstance(mContext, mDbName).runQuery(toSQL(), mWhereArgs.toArray(new String[0]));
		}
	}
}
