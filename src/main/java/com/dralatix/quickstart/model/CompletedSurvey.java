package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * A survey session that an attendee has completed (the CompletedSurveys table of UserInfoDB.db).
 */
public class CompletedSurvey extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedSurveys.toString();

	/**
	 * Private, so records come only from the lookup below.
	 */
	private CompletedSurvey() {
		super(TABLE_NAME, Database.USER_DB_NAME);
	}

	/** The attendee's completion of the session; a record without a row when there is none. */
	public static CompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId) {
		CompletedSurvey completed = new CompletedSurvey();
		// All three conditions must hold, so a completion with qmActive other than 1 is not found.
		completed.mCursor = new QueryBuilder(Globals.context, Database.USER_DB_NAME)
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("surveySessionId", surveySessionId)
			.setWhereClause("attendeeId", attendeeId)
			.setWhereClause("qmActive", "1")
			.execute();
		return completed;
	}
}
