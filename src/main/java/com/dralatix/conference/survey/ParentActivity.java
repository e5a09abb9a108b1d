/*
 * List screen for surveys or polls, picked by the component's "SettingKey" argument.
 * bindListViewContents maps that argument to a category, queries the matching session cursor and
 * shows either a survey or poll placeholder background or the list. It turns the cursor through
 * SurveyFactory into row objects for a SurveyHeaderRowAdapter. The click handler built in onCreate
 * opens the SurveyDetails screen with the session's record ID, but only for sessions not yet
 * completed. setupActivity attaches that handler, so it must run after onCreate has created it.
 */
package com.dralatix.conference.survey;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.survey.details.SurveyFactory;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.SurveySession;

import java.util.ArrayList;

/**
 * The ParentActivity is the android Activity class for handling the view for surveys.
 */
public class ParentActivity extends QMListActivity {
	
	private Cursor mCursor;
	/**
	 * Stays null until bindListViewContents builds it; the click handler uses that to choose
	 * between this list and the cursor.
	 */
	private ArrayList<Object> mRowContents = null;
	private SurveyHeaderRowAdapter mSurveyAdapter;
	/**
	 * Holds all_poll only until bindListViewContents sets it from mArgument.
	 */
	private SurveyFactory.SURVEYS_CATEGORY mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.all_poll;
	protected String mArgument;
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				Bundle bundle = new Bundle();
				SurveySession link;
				if(mRowContents != null) {
					// The position indexes the same list the adapter shows, so the session comes
					// from it.
					link = (SurveySession)mRowContents.get(position);
					bundle.putLong("ID", link.getId());
				} else {					
					// Without a row list the item is a cursor row, and the adapter's row id serves
					// as the record ID.
					Cursor cursorTemp = (Cursor)mListView.getItemAtPosition(position);
					link = new SurveySession(cursorTemp);
					bundle.putLong("ID", id);
				}									
				// A click on a completed session does nothing.
				if(!link.isCompleted("")) launchDetailsActivity(bundle, "SurveyDetails");
			}
		};
		mArgument = qComponent.getArgument("SettingKey");
    } 
  
    
    @Override
    protected void setupActivity() {
    	super.setupActivity();
    	mListView.setOnItemClickListener(onListClick);
    }
    
	protected String getCurrentValue(){
		return mArgument;
	}        
	 
	@Override
	protected void bindListViewContents(int listViewRowContentResId) {
	
		// Any category not matched below falls back to all surveys.
		mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.getType(mArgument);
		switch(mSurveyCategory){
			
			case all_survey:
				mCursor = SurveySession.getAllSurveySessions();
				break;
			
			case all_poll:
				mCursor = SurveySession.getAllPollSessions();
				break;
			
			case general_survey:
				mCursor = SurveySession.getGeneralSurveySessions();
				break;
			
			case general_poll:
				mCursor = SurveySession.getGeneralPollSessions();
				break;
			
			case session_survey:
				mCursor = SurveySession.getEventSurveySessions();
				break;
			
			case session_poll:
				mCursor = SurveySession.getEventPollSessions();
				break;
				
			default:
				mCursor = SurveySession.getAllSurveySessions();
				break;
			
		}
		
		// A null cursor leaves the background, list and adapter unchanged.
		if(mCursor != null) {
			
			int noBackgroundType = -1;
			// With no rows the list is hidden and a survey or poll placeholder background is
			// shown.
			if(mCursor.getCount() == 0) {
				// The three survey categories get the surveys placeholder; every other category
				// gets the polls placeholder.
				if (mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.all_survey || mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.general_survey || mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.session_survey){
					setBackground(R.drawable.bg_surveys);
				} else {
					setBackground(R.drawable.bg_polls);
				}
				mListView.setVisibility(View.GONE);
			} else {
				// The component's background is resolved by drawable name.
				int bgResource = getResources().getIdentifier(qComponent.background ,"drawable",getPackageName());
				setBackground(bgResource);
				mListView.setVisibility(View.VISIBLE);
			}
				
			// The row list can mix Header and SurveySession objects, and SurveyHeaderRowAdapter
			// binds each kind.
			mRowContents = SurveyFactory.defaultFactory(this, null).getSurveyInfo(mCursor);
	
			if(mCursor.getCount() == 0) {
				if(noBackgroundType != -1) {
					View rl = findViewById(R.id.layout);
					rl.setBackgroundResource(noBackgroundType);
				}
			} else {
				findViewById(R.id.layout).setBackgroundResource(R.drawable.bg_views_default);
			}
			
			// When SurveyFactory gives no list, no adapter is set and clicks fall back to the
			// cursor branch.
			if(mRowContents != null) {
			    mSurveyAdapter = new SurveyHeaderRowAdapter(this, listViewRowContentResId, R.layout.header_row, 
			    		mRowContents, true, SurveySession.class, mListView);
	
				mListView.setOnItemClickListener(onListClick);
				mListView.setAdapter(mSurveyAdapter);
			}
	
		}
	}
 
	@Override
	protected void bindContents() {
	}
    
	@Override
	protected void styleViews() {
	}

    @Override
    protected void onDestroy() {

    	// Closed before super.onDestroy, while the activity still owns it.
    	if(mCursor != null){
    		mCursor.close();
    	}
    	
        super.onDestroy();
    }   

  	@Override
    public String[] getAnalyticsParams() {
  		// The label stays empty if anything below throws; the exception is only printed.
  		String[] analyticsParams = {""};
	    	try{
	    		qComponent.getArgument("SettingKey");
	    		SurveyFactory.SURVEYS_CATEGORY mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.getType(mArgument);
	    		
	    		// Survey categories report "Survey"; every other category, including all_poll,
	    		// reports "Poll".
	    		if (mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.all_survey || mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.general_survey || mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.session_survey){
	    				analyticsParams[0] = "Survey";
	    		} else
	    			analyticsParams[0] = "Poll";
	    	} catch(Exception e){
	    		e.printStackTrace();
	    	}
	  		
			return analyticsParams;
		}

}
