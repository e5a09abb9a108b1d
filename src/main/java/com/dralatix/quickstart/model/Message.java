package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.util.Log;

import com.dralatix.conference.message.MessagesActivity;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * A message of the user's inbox or sent folder (the Messages table of UserInfoDB.db).
 */
public class Message extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Messages.toString();
	private static final String TAG = Message.class.getSimpleName();

	/** How messages are sent: in the app, by e-mail through the server, or by the device's mail. */
	public enum MESSAGING_TYPE {
		InApp, Email, Device, None
	}

	public Message(Cursor cursor) {
		super(TABLE_NAME, cursor, Database.USER_DB_NAME);
	}

	public Message(JSONObject object) {
		super(object, TABLE_NAME, Database.USER_DB_NAME);
	}

	public Message(long _id) {
		super(TABLE_NAME, Database.USER_DB_NAME);
		mCursor = new QueryBuilder(Globals.context, Database.USER_DB_NAME)
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("_id=" + _id)
			.execute();
	}

	/** Marks the message read, here on the device. */
	public void setRead() {
		// The flag is set before saving, so when the save fails it is logged and stays set in
		// memory only.
		setValue("isRead", "1");
		try {
			save();
		} catch (Exception e) {
			Log.e(TAG, "Unable to mark message " + getString("messageId") + " read", e);
		}
	}

	/** Whether the message was sent to the user (or to all), rather than by the user. */
	public boolean isMessageInboxType() {
		// Only the sender is compared, so messages to ALL count as inbox too.
		return !User.getUserAttendeeId().equals(getString("senderId"));
	}

	/** Whether the inbox is one of the home screen's components. */
	public static boolean isComponentEnabled() {
		return Globals.componentsContain(MessagesActivity.class);
	}

	/** Unread messages sent to the attendee, or to all. */
	public static int getNumberOfUnreadMessages(String attendeeId) {
		// The attendee id is bound as an argument, and ALL is matched as a literal recipient.
		Cursor c = Database.getInstance(Globals.context, Database.USER_DB_NAME).runQuery(
				"SELECT count(*) FROM " + TABLE_NAME + " WHERE isRead = 0 AND qmActive = 1 AND recipientId IN (?, 'ALL')",
				new String[] { attendeeId });
		// Gives 0 when the cursor has no rows.
		int count = c.getCount() > 0 ? c.getInt(0) : 0;
		// Closed here because the count has already been copied out.
		c.close();
		return count;
	}
}
