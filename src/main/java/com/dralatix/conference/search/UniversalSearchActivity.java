/*
 * Lets the user search one of five conference lists (events, speakers, attendees, exhibitors,
 * sponsors) from a single screen, with a dropdown popup for switching between them. setupAdapters
 * builds one cursor adapter per list. mCurrentState and mCurrentAdapter together record the active
 * scope. The starting scope comes from an intent extra, and each popup button clears the query,
 * swaps state and adapter, rebuilds the item click listener and logs analytics. A tapped row opens
 * a details screen keyed by its row id; events also pass their eventId string.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeOptionalMessageRowCursorAdapter;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.conference.sponsor.adapter.SponsorRowCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;

public class UniversalSearchActivity extends SearchActivity{

	private static final String TAG = UniversalSearchActivity.class.getSimpleName();
	
	/**
	 * Hint texts shown in the empty search field; each one tells the user which list the query
	 * runs against.
	 */
	private static final String HINT_SEARCH_EVENTS = "Search Events";
	private static final String HINT_SEARCH_SPEAKERS = "Search Speakers";
	private static final String HINT_SEARCH_ATTENDEES = "Search Attendees";
	private static final String HINT_SEARCH_EXHIBITORS = "Search Exhibitors";
	private static final String HINT_SEARCH_SPONSORS = "Search Sponsors";
	
	/**
	 * Scope codes held in mCurrentState and read from the QMBundleKeys.SEARCH_INDEX extra, so a
	 * caller selects a scope by passing 1 to 5; getListItemClickListener and getAnalyticsParams
	 * switch on them.
	 */
	private static final int SEARCH_EVENTS = 1;
	private static final int SEARCH_SPEAKERS = 2;
	private static final int SEARCH_ATTENDEES = 3;
	private static final int SEARCH_EXHIBITORS = 4;
	private static final int SEARCH_SPONSORS = 5;
	
	/**
	 * One adapter per scope, all built in setupAdapters; mCurrentAdapter points at whichever one
	 * matches mCurrentState.
	 */
	protected AttendeeOptionalMessageRowCursorAdapter attendeeRowAdapter;
	protected EventRowCursorAdapter eventRowAdapter;
	protected SpeakerRowCursorAdapter speakerRowAdapter;
	protected SponsorRowCursorAdapter sponsorRowAdapter;
	protected ExhibitorRowCursorAdapter exhibitorRowAdapter;
	
	
	/**
	 * Dropdown built in onCreate holding one button per scope; setupActionItems toggles it from
	 * the scope button.
	 */
	private PopupWindow mPopWin;
	private Button mButtonSchedule;
	private Button mButtonSpeaker;
	private Button mButtonAttendee;
	private Button mButtonExhibitor;
	private Button mButtonSponsor;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Defaults to events. Only an extra with the SEARCH_INDEX key changes the scope; extras
		// without it take the else branch.
		int stateFromPreviousActivity = SEARCH_EVENTS;
		
		if(extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			stateFromPreviousActivity = extras.getInt(QMBundleKeys.SEARCH_INDEX);
			
			switch(stateFromPreviousActivity) {
			
				// The events case sets only the hint because mCurrentAdapter already points at
				// eventRowAdapter after setupAdapters. For example, an extra of 3 sets the
				// attendees hint and the attendee adapter.
				case SEARCH_EVENTS: mSearchEditText.setHint(HINT_SEARCH_EVENTS); break; 
				case SEARCH_SPEAKERS: mSearchEditText.setHint(HINT_SEARCH_SPEAKERS); mCurrentAdapter = speakerRowAdapter; break;
				case SEARCH_ATTENDEES: mSearchEditText.setHint(HINT_SEARCH_ATTENDEES); mCurrentAdapter = attendeeRowAdapter; break;
				case SEARCH_EXHIBITORS: mSearchEditText.setHint(HINT_SEARCH_EXHIBITORS); mCurrentAdapter = exhibitorRowAdapter; break;
				case SEARCH_SPONSORS: mSearchEditText.setHint(HINT_SEARCH_SPONSORS); mCurrentAdapter = sponsorRowAdapter; break;
			}
			
			// The scope is stored even when it matches no case above. In that case the hint and the
			// events adapter are left unchanged, and getListItemClickListener falls back to event
			// handling.
			mCurrentState = stateFromPreviousActivity;
		} else {
			mSearchEditText.setHint(HINT_SEARCH_EVENTS);
			mCurrentState = SEARCH_EVENTS;
		}
		
		// Popup with one button per search scope
		mPopWin = new PopupWindow(this);
		mPopWin.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    final ViewGroup mainHolder = (ViewGroup) layoutInflater.inflate(R.layout.universal_search, null);
	    mPopWin.setContentView(mainHolder);
	    
	    mButtonSchedule = (Button)mainHolder.findViewById(R.id.button01);
	    mButtonSchedule.setText("Events Schedule");
	    mButtonSchedule.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The outgoing query is logged before the field is cleared, so the analytics call
				// still sees the text typed under the old scope.
				reportAnalytics("SearchListingView", "Disappear", mSearchEditText.getText().toString());
				mSearchEditText.setHint(HINT_SEARCH_EVENTS);
				mSearchEditText.setText("");
				
				// State and adapter change before getListItemClickListener is called, because that
				// method picks its listener from mCurrentState. The final analytics call likewise
				// reads the new scope through getAnalyticsParams.
				mCurrentState = SEARCH_EVENTS;
				mCurrentAdapter = eventRowAdapter;
				// The list's listener is replaced so taps open the details screen for the new
				// scope rather than the previous one.
				mSearchListView.setOnItemClickListener(getListItemClickListener());
				mPopWin.dismiss();
				reportAnalytics("SearchListingView", getAnalyticsParams());
				}		
        	});
	    
	    mButtonSpeaker = (Button)mainHolder.findViewById(R.id.button02);
	    mButtonSpeaker.setText("Speakers");
	    mButtonSpeaker.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same sequence as the events button, here for speakers: log and clear the old
				// query, switch scope, rebind clicks, close the popup, log the new view.
				reportAnalytics("SearchListingView", "Disappear", mSearchEditText.getText().toString());
				mSearchEditText.setHint(HINT_SEARCH_SPEAKERS);
				mSearchEditText.setText("");
				
				mCurrentState = SEARCH_SPEAKERS;
				mCurrentAdapter = speakerRowAdapter;
				mSearchListView.setOnItemClickListener(getListItemClickListener());
				mPopWin.dismiss();
				reportAnalytics("SearchListingView", getAnalyticsParams());
				}		
        	});
	    
	    mButtonAttendee = (Button)mainHolder.findViewById(R.id.button03);
	    mButtonAttendee.setText("Attendees");
	    mButtonAttendee.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same sequence for the attendee scope.
				reportAnalytics("SearchListingView", "Disappear", mSearchEditText.getText().toString());
				mSearchEditText.setHint(HINT_SEARCH_ATTENDEES);
				mSearchEditText.setText("");
				
				mCurrentState = SEARCH_ATTENDEES;
				mCurrentAdapter = attendeeRowAdapter;
				mSearchListView.setOnItemClickListener(getListItemClickListener());
				mPopWin.dismiss();
				reportAnalytics("SearchListingView", getAnalyticsParams());
				}		
        	});
	    
	    mButtonExhibitor = (Button)mainHolder.findViewById(R.id.button04);
	    mButtonExhibitor.setText("Exhibitors");
	    mButtonExhibitor.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same sequence for the exhibitor scope.
				reportAnalytics("SearchListingView", "Disappear", mSearchEditText.getText().toString());
				mSearchEditText.setHint(HINT_SEARCH_EXHIBITORS);
				mSearchEditText.setText("");
				
				mCurrentState = SEARCH_EXHIBITORS;
				mCurrentAdapter = exhibitorRowAdapter;
				mSearchListView.setOnItemClickListener(getListItemClickListener());
				mPopWin.dismiss();
				reportAnalytics("SearchListingView", getAnalyticsParams());
				}		
        	});
	    
	    mButtonSponsor = (Button)mainHolder.findViewById(R.id.button05);
	    mButtonSponsor.setText("Sponsors");
	    mButtonSponsor.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same sequence for the sponsor scope.
				reportAnalytics("SearchListingView", "Disappear", mSearchEditText.getText().toString());
				mSearchEditText.setHint(HINT_SEARCH_SPONSORS);
				mSearchEditText.setText("");
				
				mCurrentState = SEARCH_SPONSORS;
				mCurrentAdapter = sponsorRowAdapter;
				mSearchListView.setOnItemClickListener(getListItemClickListener());
				mPopWin.dismiss();
				reportAnalytics("SearchListingView", getAnalyticsParams());
				}		
        	});

	    
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// On return to this screen, a non-empty query is run again through the active adapter's
		// filter. For example, if "smith" is still in the field, the list is narrowed to matches
		// again instead of staying as it was. An empty field skips the call.
		String searchTerms = mSearchEditText.getText().toString();
		if(!TextUtils.isEmpty(searchTerms)){
			mCurrentAdapter.getFilter().filter(searchTerms);
			}
	}
	
	@Override
	protected void styleViews() {
		

	}

	@Override
	protected void bindContents() {
			
	}

	@Override
	public void setupActionItems() {
		
        // The scope button toggles the popup: a second tap closes it, and otherwise it opens
        // anchored below the button.
        mSearchScopeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPopWin.isShowing()){
					mPopWin.dismiss();
				}
				else{
					mPopWin.showAsDropDown(mSearchScopeButton);	
				}
			}
        });
        
	}

	@Override
	public void setupAdapters() {
		    // Each cursor is passed to startManagingCursor so that the Activity ties its
		    // deactivation, requery and closing to this screen's lifecycle. The adapters are built
		    // once here and kept for the whole session, so switching scopes never runs a new
		    // query.
		    Cursor myEventsCursor = Event.getEventsList();
			startManagingCursor(myEventsCursor);
			eventRowAdapter = new EventRowCursorAdapter(this,myEventsCursor,R.layout.events_row);
			eventRowAdapter.setSearchType(0);
			
			Cursor speakerCursor = Speaker.getSpeakersListSortedByName();
			startManagingCursor(speakerCursor);
			speakerRowAdapter = new SpeakerRowCursorAdapter(this, speakerCursor, R.layout.speakers_row,mSearchListView);
			
			
			// A null sort key is passed through unchanged to the attendee query.
			Cursor attendeeCursor = Attendee.getAttendeesListSortBy(null);
			startManagingCursor(attendeeCursor);
			attendeeRowAdapter = new AttendeeOptionalMessageRowCursorAdapter(this, attendeeCursor, R.layout.attendees_row_with_messaging,true,QMActivity.hasDetailsComponent("AttendeeDetails"),Message.isComponentEnabled());
			
			Cursor exhibitorCursor = Exhibitor.getExhibitorsListSortedByCompany();
			startManagingCursor(exhibitorCursor);
			exhibitorRowAdapter = new ExhibitorRowCursorAdapter(this,exhibitorCursor,R.layout.exhibitor_row,1,QMActivity.hasDetailsComponent("ExhibitorDetails"));
						
			// Events is the default active adapter. onCreate relies on this for the events scope,
			// which does not assign mCurrentAdapter itself.
			mCurrentAdapter = eventRowAdapter;
			
			Cursor sponsorCursor = Sponsor.getSponsorsByName();
		    startManagingCursor(sponsorCursor);
		    sponsorRowAdapter = new SponsorRowCursorAdapter(this, sponsorCursor, R.layout.sponsors_row,true,true);
		    
			
			
	}

	@Override
	public OnItemClickListener getListItemClickListener() {
		
		// Builds a new listener on each call, matching the scope currently in mCurrentState;
		// callers must set the state first.
		OnItemClickListener clickListener = null;
		
		switch (mCurrentState) {
			
			case SEARCH_EVENTS:
				clickListener = new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
							// The event is loaded from the row id so its eventId string can be
							// passed next to the numeric ID. showAddToSchedule is false, so the
							// details screen is opened without that option.
							Event event = new Event(id);
							  if(event!=null){
							   
							    Bundle extras = new Bundle();
							    extras.putLong("ID", id);
							    extras.putString(QMBundleKeys.EVENT_ID,  event.getString("eventId"));
							    extras.putBoolean("showAddToSchedule", false);
						    	launchDetailsActivity(extras, "EventDetails");
							  }
							}
						};
				break;
				
			case SEARCH_SPEAKERS:
				clickListener = new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
							// Speakers, attendees, exhibitors and sponsors pass only the row id
							// under "ID", and the name of the matching details screen.
							Bundle extras = new Bundle();
							extras.putLong("ID", id);
				 			launchDetailsActivity(extras, "SpeakerDetails");
			
							}
						};
				break;
				
			case SEARCH_ATTENDEES:
				clickListener = new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
						    Bundle extras = new Bundle();
						    extras.putLong("ID", id);
					    	launchDetailsActivity(extras, "AttendeeDetails");
							}
						};
				break;
				
			case SEARCH_EXHIBITORS:
				clickListener = new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
	   						Bundle extras = new Bundle();
				 			extras.putLong("ID",id);
				 			launchDetailsActivity(extras, "ExhibitorDetails");
							}
						};
				break;
				
			case SEARCH_SPONSORS:
				clickListener = new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
	 						Bundle extras = new Bundle();
				 			extras.putLong("ID",id);
				 			launchDetailsActivity(extras, "SponsorDetails");							
							}
						};
				break;
				
			default:
				// Any state outside 1 to 5, such as an unknown SEARCH_INDEX value kept by
				// onCreate, gets the same event handling as SEARCH_EVENTS.
				clickListener = new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
							Event event = new Event(id);
							  if(event!=null){
							    
							    Bundle extras = new Bundle();
							    extras.putLong("ID", id);
							    extras.putString(QMBundleKeys.EVENT_ID,  event.getString("eventId"));
							    extras.putBoolean("showAddToSchedule", false);
						    	launchDetailsActivity(extras, "EventDetails");
							  }
							}
						};
				break;
				
			}
		
		return clickListener;
	}

	@Override
	public String[] getAnalyticsParams() {
		// Returns a one-element array naming the active scope; a state outside 1 to 5 yields a
		// single empty string.
		String typeParam = "";
		switch(mCurrentState) {
		case SEARCH_EVENTS: typeParam = "events"; break;
		case SEARCH_SPEAKERS: typeParam = "speakers"; break;
		case SEARCH_ATTENDEES: typeParam = "attendees"; break;
		case SEARCH_EXHIBITORS: typeParam = "exhibitors"; break;
		case SEARCH_SPONSORS: typeParam = "sponsors"; break;
		}
		
		String[] params = {typeParam};
		return params;
	}
}
