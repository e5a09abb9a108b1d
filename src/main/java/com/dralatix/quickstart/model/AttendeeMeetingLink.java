package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * The link of an attendee to a meeting, with the attendee's response (UserInfoDB.db).
 */
public class AttendeeMeetingLink extends ActiveRecord {

	public static final String TABLE_NAME = "AttendeeMeetingLinks";

	public AttendeeMeetingLink() {
		// Uses the user database rather than the default one.
		super(TABLE_NAME, Database.USER_DB_NAME);
	}
}
