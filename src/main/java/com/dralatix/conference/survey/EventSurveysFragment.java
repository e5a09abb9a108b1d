/*
 * Survey list for one event: it reads the event record ID from the launching intent, looks up that
 * event's eventId and lists the survey links for it instead of the category-based query of its
 * parent. Because it replaces bindListViewContents, the parent's row list stays null, so the
 * inherited click handler reads each clicked item from the cursor.
 */
package com.dralatix.conference.survey;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.SurveySession;

public class EventSurveysFragment extends ParentActivity {

	/**
	 * Stays empty when the intent has no extras.
	 */
	private String eventId = "";
	private Cursor mCursor;
	private SurveyRowCursorAdapter cursorAdapter;
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {
   
    	super.onCreate(savedInstanceState); 
    	
        setContentView(R.layout.list_view); 

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	long eventRecordId = bundle.getLong("ID");
        	Event event = new Event(eventRecordId);
        	eventId = event.getString("eventId");
        }

        setupActivity(); 
        // The row layout is set after setupActivity, as its resource ID is what
        // bindListViewContents receives.
        setRowContentView(R.layout.event_survey_row);

		ViewGroup headerLayout = (ViewGroup) findViewById(R.id.headerBarLayout);
		headerLayout.setVisibility(View.GONE);
    }


 

	@Override
	protected void bindListViewContents(int listViewRowContentResId) {
	
		// The cursor is kept so onDestroy can close it.
		mCursor = SurveySession.getSurveyEventLinksByEventId(eventId);

		super.showCursorCount(mCursor, "Surveys");
		cursorAdapter = new SurveyRowCursorAdapter(this, mCursor, listViewRowContentResId, true);
		setListAdapter(cursorAdapter, "No Surveys Found");

		mListView.setOnItemClickListener(onListClick);
	}

	
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes only when the list already has rows.
		if(cursorAdapter.getCount() > 0)
			refresh();
		
	}
    
	@Override
	protected void styleViews() {
		super.styleViews();
	}
	
    @Override
    protected void onDestroy() {

        // Closed before super.onDestroy, while the activity still owns it.
        if(mCursor != null) {
            mCursor.close();
        }

        super.onDestroy();
    }


	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
	

	@Override
	public String[] getAnalyticsParams() {		
		String[] analyticsParams = {"Survey Tab"};
		return analyticsParams;
	}

}
