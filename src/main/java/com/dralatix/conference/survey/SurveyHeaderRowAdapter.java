/*
 * List adapter binding a mixed list of Header entries and SurveySession rows. Headers get their
 * title and color. A session row shows its survey's title and is blanked when the survey record is
 * missing. For event-linked sessions it also shows the event date and start and end times, with
 * the event title on the location line, and completed sessions get a grey background and a visible
 * completion marker. getItemId gives the session's record ID, or 0 for headers, which
 * SurveyHeaderRowAdapter callers such as the survey list's click handler read as the clicked row's
 * id.
 */
package com.dralatix.conference.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyHeaderRowAdapter extends QMHeaderRowArrayAdapter<Object> {
	
	private String TAG = SurveyHeaderRowAdapter.class.getSimpleName();
	/**
	 * Reassigned on every bindViews call, so they refer to the most recently bound row only.
	 */
	private TextView mTimeTextView, mTitleTextView, mLocationTextView, mHeaderTextView;
	private ImageView mRowCompleteInd;

	public SurveyHeaderRowAdapter(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<?> list, boolean displayHeader,
			Class<? extends ActiveRecord> className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader,
				className, lv);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Tells the list that some rows, the headers, are not all enabled.
		return false;
	}
	
	@Override
	public long getItemId(int position) {
		// Stays 0 for headers and when a caught exception interrupts the lookup.
		long id = 0;
		try {
			if (!this.isHeader(position)) {
				SurveySession ss = (SurveySession) super.getItem(position);
				id = ss.getId();
			} else {
				Log.d(TAG, "Header should not be clickable");
			}
		} catch (SecurityException se) {
			Log.d(TAG, se.getMessage());
		} catch (IllegalArgumentException iae) {
			Log.d(TAG, iae.getMessage());
		}
		return id;
	}
	
	@Override
	protected void bindViews(View view, int position) {
		// The position is an index into the adapter's full list, headers included.
		Object obj = qList.get(position);
		if (Header.class.isInstance(obj)) {
			Header header = (Header) obj;
			mHeaderTextView = (TextView) view.findViewById(R.id.headerTextView);
			TextUtility.setText(mHeaderTextView, header.getTitle());
			TextUtility.setTextColor(mHeaderTextView, QMDefaultStyleSheet.getRowHeaderTextColor());
			TextUtility.setTextColor(mHeaderTextView, QMDefaultStyleSheet.getBarTintColor());
		} else {
			SurveySession info= (SurveySession)obj;
			
			mTimeTextView = (TextView) view.findViewById(R.id.surveyRowTime);
			mTitleTextView = (TextView) view.findViewById(R.id.surveyRowTitle);
			mLocationTextView = (TextView) view.findViewById(R.id.surveyRowLocation);
			mRowCompleteInd = (ImageView) view.findViewById(R.id.surveyRowCompleteInd);

			TextUtility.setTextColor(mTimeTextView, QMDefaultStyleSheet.getSecondaryColor());
			TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
			TextUtility.setTextColor(mLocationTextView, QMDefaultStyleSheet.getSecondaryColor());
			
			mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0F);
			mTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			TextUtility.setTextSize(mTimeTextView, QMDefaultStyleSheet.getDefaultTextSize());
			mLocationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			TextUtility.setTextSize(mLocationTextView, QMDefaultStyleSheet.getDefaultTextSize());
			
			// Reset to visible first, because a recycled view can still carry GONE from a previous
			// row.
			mTimeTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setVisibility(View.VISIBLE);
			mLocationTextView.setVisibility(View.VISIBLE);
			
			Survey survey = new Survey(info.getString("surveyId"));
			// A missing survey blanks the row, so a recycled view shows no other survey's text or
			// completion marker.
			if(!survey.exists()) {
				Log.e(TAG, "Survey doesn't exist with Id "+info.getString("surveyId"));
				TextUtility.setText(mTitleTextView, "");
				mTimeTextView.setVisibility(View.GONE);
				mLocationTextView.setVisibility(View.GONE);
				mRowCompleteInd.setVisibility(View.INVISIBLE);
			} else {
				// General surveys show only the title.
				if(!info.isEventSurveySession()) {
					TextUtility.setText(mTitleTextView, survey.getString("title"));
					mTimeTextView.setVisibility(View.GONE);
					mLocationTextView.setVisibility(View.GONE);
				}else{
					Event event = new Event(info.getString("eventId"));
					// The date uses the "MMM d" pattern, giving e.g. "Mar 5"; the line reads date,
					// start time and end time joined by " - ".
					String date = DateTimeExtensions.formatDateString(event.getString("eventDate"), "MMM d");
					String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
					String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
					String title = event.getString("title");
					
					// An empty date blanks the whole time line, even when start and end times
					// exist.
					if(!date.equals("")) {
						TextUtility.setText(mTimeTextView, date + " - " + startTime + " - " + endTime);
					} else {
						TextUtility.setText(mTimeTextView, "");
					}
					
					TextUtility.setText(mTitleTextView, survey.getString("title"));
					TextUtility.setText(mLocationTextView, title);
					
					// Called only after every event field used above has been read.
					event.invalidate();
				}
				if(info.isCompleted("")) {
					// Completed rows are grey; incomplete ones reset that, as a recycled view can have it.
					view.setBackgroundColor(Color.LTGRAY);
					mRowCompleteInd.setVisibility(View.VISIBLE);					
				} else {
					view.setBackgroundColor(Color.TRANSPARENT);
					mRowCompleteInd.setVisibility(View.INVISIBLE);
				}
			}
		}
		
	}
}
