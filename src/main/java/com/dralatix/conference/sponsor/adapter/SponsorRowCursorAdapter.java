/*
 * Cursor adapter for sponsor rows that shows the company name and, optionally, a logo loaded
 * through AQuery. bindContents reads each row into a Sponsor, sets the name, and either loads the
 * logo or hides it, depending on a flag fixed at construction. styleContents styles the name view
 * stored by the latest bind. Filtering runs a name query on a background thread unless a
 * FilterQueryProvider has been set.
 */
package com.dralatix.conference.sponsor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;

public class SponsorRowCursorAdapter extends QMCursorAdapter {

	protected String TAG = SponsorRowHeaderAdapter.class.getSimpleName();
	protected TextView mCompanyTextView;
	private AQuery aq;
	/**
	 * Set once in the constructor, so every row of this adapter either shows its logo or hides it.
	 */
	private boolean mShowLogo = true;
	
	public SponsorRowCursorAdapter(Context context, Cursor c, int layoutResourceId, boolean allowListItemClick, boolean showLogo) {
		super(context, c, layoutResourceId, allowListItemClick);
		aq =new AQuery(context);
		mShowLogo = showLogo;
	}


	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		
		//Setup the data
		Sponsor aSponsor = new Sponsor(cursor);
		
		//Setup contents
		mCompanyTextView = (TextView)view.findViewById(R.id.sponsorRowCompanyName);
		String companyName = aSponsor.getString("company");
		mCompanyTextView.setText(companyName);
		
		ImageView logoImageView = (ImageView)view.findViewById(R.id.sponsorRowLogo);
		if(mShowLogo){
    		String imagePath = aSponsor.getString("imageUrl");
    		// The two true flags turn on AQuery's memory and file caches. The image is scaled
    		// toward a third of the screen width (a width of 1080 gives 360) and falls back to the
    		// default sponsor drawable.
    		aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_sponsor_default);
        }else{
        	logoImageView.setVisibility(View.GONE);
        }
	}

	@Override
	protected void styleContents() {
		//StyleSheet information
		TextUtility.setTextStyle(mCompanyTextView, 
				//Default plus 2 points 
				QMDefaultStyleSheet.getDefaultTextSize() + 2, 
				QMDefaultStyleSheet.getPrimaryColor(), 
				Typeface.BOLD);
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor;
		FilterQueryProvider filter = getFilterQueryProvider();
		// A provider set on the adapter takes over the query, and its result count is not
		// reported.
		if (filter != null) {
			cursor = filter.runQuery(constraint);
		}
		else {
			// Both branches filter sponsors by name using the constraint text; the match count is
			// then sent through sendMessageHandle.
			switch(getSearchType()) {
				case 0:
					cursor = Sponsor.getSponsorsListFilterByName(constraint.toString());
					break;
				default:
					cursor = Sponsor.getSponsorsListFilterByName(constraint.toString());
			}
			sendMessageHandle(cursor.getCount());
		}
		return cursor;
	}
}
