/*
 * Shows all sponsors in one list, grouped under sponsor-type headers. onCreate sets the list
 * layout, finds the ListView and calls bindListViewContents. That method queries sponsors by type,
 * turns the cursor into a list that mixes header items and sponsor items on the "sponsorType"
 * column, and attaches a SponsorRowHeaderAdapter along with the parent's click listener. onDestroy
 * clears the list and closes the cursor.
 */
package com.dralatix.conference.sponsor;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.dralatix.conference.sponsor.adapter.SponsorRowHeaderAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class SponsorsActivity extends ParentActivity{

	//Debug
	private static final String TAG = SponsorsActivity.class.getSimpleName();
	
	protected ArrayList<Sponsor> mSponsors;
	protected SponsorRowHeaderAdapter mSponsorAdapter;

	private Cursor mCursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		
		//R.layout.list_view is the layout resource for this activity.
		mListView = (ListView)findViewById(R.id.listView);
		
		// Must come after mListView is found, because bindListViewContents passes it to the
		// adapter and sets the adapter on it.
		bindListViewContents(R.layout.sponsors_row);  
		
	}
	
	
	@Override
	protected void bindListViewContents(int resourceId) {
		super.bindListViewContents(resourceId);
		
		mCursor = Sponsor.getSponsorsBySponsorType();
		
		//Show these results
		super.showCursorCount(mCursor, TAG);
		
		try {		
			//Construct your list.
			mSponsors = Sponsor.getSponsorsAndHeaders(mCursor, "sponsorType", -1);
			mSponsorAdapter = new SponsorRowHeaderAdapter(this, 
													resourceId, 
													R.layout.header_row, 
													mSponsors, 
													true, 
													Sponsor.class, 
													mListView);
			//Set Adapter to ListView
			mListView.setAdapter(mSponsorAdapter);
			mListView.setOnItemClickListener(super.getItemClickListener()); //provided by parent
			mListView.requestFocus();
		} catch (NoSuchFieldException e) {			
			ActivityUtility.showDebugMessage(SponsorsActivity.this, "NoSuchFieldException: Failed to find sponsorType in sponsor");
		}
		
		
	}


	@Override
	protected void onDestroy() {
		// The list is cleared and the cursor closed before the superclass runs its own teardown.
		mSponsors.clear();
		mCursor.close();
		super.onDestroy();
	}

}
