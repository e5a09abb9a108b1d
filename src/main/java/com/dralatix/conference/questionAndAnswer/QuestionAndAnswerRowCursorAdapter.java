/*
 * Binds each cursor row, read as an Event, to the title view of a list_subtitle_row layout. It
 * styles that title in bold, in the primary colour, two points above the default text size.
 */
package com.dralatix.conference.questionAndAnswer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

public class QuestionAndAnswerRowCursorAdapter extends QMCursorAdapter {
	protected String TAG = QuestionAndAnswerRowCursorAdapter.class
			.getSimpleName();

	/**
	 * Holds the title view from the most recent bindContents call. styleContents styles whatever
	 * view this field last held, so it depends on bindContents having run first.
	 */
	private TextView mTitleTextView = null;
	
	private String startTime = "";
	private String endTime = "";
	
	public QuestionAndAnswerRowCursorAdapter(Context context, Cursor c,
			int layout) {
		super(context, c, layout, true, true);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {

		Event event = new Event(cursor);
		mTitleTextView = (TextView) view
				.findViewById(R.id.listSubtitleRowTitle);
		TextUtility.setText(mTitleTextView, event.getString("title"));

	}

	@Override
	protected void styleContents() {
		// For example, a default text size of 14 gives 16.
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0F, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
	}
}
