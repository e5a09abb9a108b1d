/*
 * Binds the survey session rows of a cursor. Each session gives a survey id and an event id, from
 * which the survey title and the event's date, times and title are loaded and shown, along with a
 * completion marker. styleContents colours the title view that the latest bind stored.
 */
package com.dralatix.conference.survey;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

/**
 * Survey session rows of an event: the survey's title, the event's time and title, and a mark
 * when the user completed it.
 */
public class SurveyRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Title view of the most recently bound row, shared with styleContents.
	 */
	private TextView mTitleTextView;

	public SurveyRowCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
		super(context, c, layout, allowListItemClick);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		SurveySession session = new SurveySession(cursor);
		// The Survey and the Event are loaded by id for each row, and both are invalidated once
		// the row is filled.
		Survey survey = new Survey(session.getString("surveyId"));
		Event event = new Event(session.getString("eventId"));
		mTitleTextView = (TextView) view.findViewById(R.id.surveyRowTitle);
		TextUtility.setText(mTitleTextView, survey.getString("title"));
		// The text reads date (as "MMM d"), start time and end time, joined by " - ".
		TextUtility.setText((TextView) view.findViewById(R.id.surveyRowTime),
				DateTimeExtensions.formatDateString(event.getString("eventDate"), "MMM d") + " - "
						+ DateTimeExtensions.formatTime(event.getLong("startTime")) + " - "
						+ DateTimeExtensions.formatTime(event.getLong("endTime")));
		TextUtility.setText((TextView) view.findViewById(R.id.surveyRowLocation), event.getString("title"));
		// INVISIBLE rather than GONE keeps the marker's space, so completed and open rows line up.
		view.findViewById(R.id.surveyRowCompleteInd).setVisibility(session.isCompleted("") ? View.VISIBLE : View.INVISIBLE);
		survey.invalidate();
		event.invalidate();
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
	}
}
