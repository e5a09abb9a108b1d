package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * An event in the user's schedule (the MySchedules table of UserInfoDB.db).
 */
public class MySchedule extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString();

	/**
	 * Where the schedule lives: local only, downloaded from the server once (readOnce) or on
	 * every login (readOnly).
	 */
	public enum MYSCHEDULE_TYPE {
		local, readOnce, readOnly
	}

	public MySchedule() {
		super(TABLE_NAME, Database.USER_DB_NAME);
	}

	public MySchedule(Cursor cursor) {
		super(TABLE_NAME, cursor, Database.USER_DB_NAME);
	}

	public MySchedule(JSONObject object, String table) {
		super(object, table, Database.USER_DB_NAME);
	}

	public static boolean isMyScheduleLocal() {
		return MYSCHEDULE_TYPE.local.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION);
	}
}
