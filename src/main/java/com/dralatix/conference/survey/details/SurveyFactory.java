package com.dralatix.conference.survey.details;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dralatix.quickstart.model.SurveySession;

import java.util.ArrayList;

/**
 * Builds the rows of the survey lists: survey sessions under their category headers.
 */
public class SurveyFactory {

	private static final String TAG = SurveyFactory.class.getSimpleName();

	/** The six survey lists, named by a component's SettingKey argument. */
	public enum SURVEYS_CATEGORY {
		all_survey, all_poll, general_survey, general_poll, session_survey, session_poll;

		/** The category of the key; all_survey for a missing or unknown key. */
		public static SURVEYS_CATEGORY getType(String settingKey) {
			for (SURVEYS_CATEGORY category : values()) {
				// Exact, case-sensitive match on the constant's name. A null key never matches.
				if (category.name().equals(settingKey)) {
					return category;
				}
			}
			return all_survey;
		}
	}

	private SurveyFactory() {
	}

	public static SurveyFactory defaultFactory(Context ctx, Object callback) {
		return new SurveyFactory();
	}

	/** Headers and survey sessions of the cursor, or null when they cannot be read. */
	public ArrayList<Object> getSurveyInfo(Cursor c) {
		try {
			return SurveySession.getSurveySessionsAndHeaders(c);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "Unable to read the survey sessions", e);
			// Callers must handle null.
			return null;
		}
	}
}
