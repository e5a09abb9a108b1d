/*
 * Cursor row adapter for events, with rows always clickable. Each row shows the title, the date
 * and time span, and the location with venue, and the title takes the primary color. Filtering
 * runs a title query and reports an empty result with a toast.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

/**
 * Event rows: title, date and time, and location; filtered by title.
 */
public class EventRowCursorAdapter extends QMCursorAdapter {

	private TextView mTitleTextView;

	public EventRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Event event = new Event(cursor);
		// Kept in a field so styleContents can color the title after binding.
		mTitleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
		TextUtility.setText(mTitleTextView, event.getString("title"));
		// Composed as the date in "MMM d" form, a space, the start time, " - ", and the end time.
		TextUtility.setText((TextView) view.findViewById(R.id.eventRowTime),
				DateTimeExtensions.formatDateString(event.getString("eventDate"), "MMM d") + " "
						+ DateTimeExtensions.formatTime(event.getLong("startTime")) + " - "
						+ DateTimeExtensions.formatTime(event.getLong("endTime")));
		TextUtility.setText((TextView) view.findViewById(R.id.eventRowLocation), Event.getEventLocationWithVenue(event));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint (filter cleared) becomes "" before it reaches the title query.
		Cursor cursor = Event.getEventsListFilterByTitle(constraint == null ? "" : constraint.toString());
		// Called on the filter's worker thread; a zero count posts the "No Results" toast to the
		// main thread.
		sendMessageHandle(cursor.getCount());
		return cursor;
	}
}
