package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

import java.util.UUID;

/**
 * An event in the user's schedule (the MySchedules table of UserInfoDB.db).
 */
public class MySchedule extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString();

	/**
	 * Where the schedule lives: local only, downloaded from the server once and then kept here
	 * (readOnce), the server's and not changed here (readOnly), or changed through the server
	 * (readWrite).
	 */
	public enum MYSCHEDULE_TYPE {
		local, readOnce, readOnly, readWrite
	}

	public MySchedule() {
		super(TABLE_NAME, Database.USER_DB_NAME);
	}

	public MySchedule(Cursor cursor) {
		super(TABLE_NAME, cursor, Database.USER_DB_NAME);
	}

	/** The user's active schedule entry of the event, if there is one. */
	public MySchedule(String eventId, String attendeeId) {
		super(TABLE_NAME, Database.USER_DB_NAME);
		// objectId holds the event's eventId.
		mCursor = new QueryBuilder(Globals.context, Database.USER_DB_NAME)
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("objectId", eventId)
			.setWhereClause("attendeeId", attendeeId)
			.setWhereClause("qmActive", "1")
			.execute();
	}

	public MySchedule(JSONObject object, String table) {
		// The table is used as given, so it need not be MySchedules.
		super(object, table, Database.USER_DB_NAME);
	}

	/** A new, unsaved entry of the event in the user's schedule, added here. */
	public MySchedule create(Event event, String attendeeId) {
		MySchedule schedule = new MySchedule();
		// Each call makes a fresh random myScheduleId, so two calls never share an id; date is
		// copied from eventDate.
		schedule.setValue("myScheduleId", UUID.randomUUID().toString());
		schedule.setValue("objectId", event.getString("eventId"));
		schedule.setValue("attendeeId", attendeeId);
		schedule.setValue("date", event.getString("eventDate"));
		// userAdded marks an entry added on the device.
		schedule.setValue("userAdded", "1");
		schedule.setValue("qmActive", "1");
		return schedule;
	}

	/** Whether the schedule is changed here only. */
	public static boolean isMyScheduleLocal() {
		// readOnce counts as local because after the first download changes stay on the device.
		return MYSCHEDULE_TYPE.local.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION)
				|| MYSCHEDULE_TYPE.readOnce.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION);
	}

	/** Whether the schedule is changed through the server. */
	public static boolean isMyScheduleViaCMS() {
		return MYSCHEDULE_TYPE.readWrite.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION);
	}
}
