package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharePreferenceUtility;

import org.json.JSONObject;

/**
 * An event database of a nested application (the QMDatabases table of NestedAppDB.db). The
 * current context name, the folder of the event whose databases are open, is kept in the
 * preferences, since databases are opened by it.
 */
public class DatabaseInfo extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();

	private static final String k_CURRENT_CONTEXT_NAME = "currentContextName";

	public DatabaseInfo(Cursor cursor) {
		// Lives in the nested app database, not in an event's.
		super(TABLE_NAME, cursor, Database.NESTED_APP_DB_NAME);
	}

	public DatabaseInfo(long _id) {
		super(TABLE_NAME, Database.NESTED_APP_DB_NAME);
		mCursor = new QueryBuilder(Globals.context, Database.NESTED_APP_DB_NAME)
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("_id=" + _id)
			.execute();
	}

	public DatabaseInfo(JSONObject object) {
		super(object, TABLE_NAME, Database.NESTED_APP_DB_NAME);
	}

	/** The event's database folder name. */
	@Override
	public String getObjectId() {
		// MyFavourite.create stores this value as objectId, so favourites of a database follow its
		// shortName.
		return getString("shortName");
	}

	/** The current context name, or the given default when none has been chosen. */
	public static String getCurrentContextName(String defaultName) {
		// Reads the key that setCurrentContextName writes; the default is returned only while
		// nothing is stored.
		return QMSharePreferenceUtility.getStringSharedPreferences(null, k_CURRENT_CONTEXT_NAME, defaultName);
	}

	public static void setCurrentContextName(String contextName) {
		// Databases are opened by this name, so it must be set before the event's databases are
		// opened.
		QMSharePreferenceUtility.putStringSharedPreferences(null, k_CURRENT_CONTEXT_NAME, contextName);
	}
}
