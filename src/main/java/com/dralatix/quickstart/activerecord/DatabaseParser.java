package com.dralatix.quickstart.activerecord;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Hashtable;

/**
 * Reads the column definitions of a database's tables.
 */
public class DatabaseParser {

	/** Every table of the database, each as column name to declared type. */
	public static Hashtable<String, Hashtable<String, String>> parseTables(SQLiteDatabase db) {
		Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();
		// Every table in sqlite_master is read, system tables included.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (c.moveToNext()) {
			tables.put(c.getString(0), parseTable(db, c.getString(0)));
		}
		c.close();
		return tables;
	}

	/** The table's columns as column name to declared type, or null when there is no such table. */
	public static Hashtable<String, String> parseTable(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		Hashtable<String, String> columns = new Hashtable<String, String>();
		while (c.moveToNext()) {
			columns.put(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("type")));
		}
		c.close();
		// An empty result means no such table, so callers get null rather than an empty map.
		return columns.isEmpty() ? null : columns;
	}
}
