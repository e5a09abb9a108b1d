/*
 * Abstract base for attendee cursor adapters. It fills the name, title and company views from each
 * row, styles them, and runs filter queries. bindContents picks the data source by mIsFavourite:
 * favourite rows are turned into an Attendee through their objectId. Both the show type and the
 * search type start at SHOW_NAME. The search type chooses which Attendee filter query
 * runQueryOnBackgroundThread uses, unless a FilterQueryProvider is set.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.utility.TextUtility;

public abstract class ParentRowCursorAdapter extends QMCursorAdapter{

	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	
	/**
	 * These values serve as both show types and search types. SHOW_CITY has no filter query of its
	 * own, so searching by it falls to the name filter.
	 */
	public final static int SHOW_NAME = 0;
	public final static int SHOW_COMPANY = 1;
	public final static int SHOW_CITY = 2;
	public final static int SHOW_STATE = 3;
	
	/**
	 * Set only by subclass constructors, and read on every bind.
	 */
	protected boolean mIsFavourite = false;
	
	public ParentRowCursorAdapter(Context context, Cursor c, int rowContainerLayoutResource, boolean shouldAutoRequery, boolean showItemClick) {
	    super(context, c, rowContainerLayoutResource, shouldAutoRequery, showItemClick);
	    setShowType(SHOW_NAME);
	    setSearchType(SHOW_NAME);
	    
	}
	
	@Override
    protected void styleContents() {
        TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextSize(mNameTextView,QMDefaultStyleSheet.getDefaultTextSize() + 2);
        mNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        
        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize());
        mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
	
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Attendee attendee = null;
		if (mIsFavourite) {
			MyFavourite favouriteAttendee = new MyFavourite(cursor);
			// A favourite row holds only the attendee's objectId, and the Attendee is built from
			// that value.
			attendee = new Attendee(favouriteAttendee.getString("objectId"));
		} else {
			attendee = new Attendee(cursor);
		}
		
		mNameTextView = (TextView) view.findViewById(R.id.attendeeRowName);
		mTitleTextView = (TextView) view.findViewById(R.id.attendeeRowTitle);
		mCompanyTextView = (TextView) view.findViewById(R.id.attendeeRowCompany);
		
		mNameTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setVisibility(View.VISIBLE);
		mCompanyTextView.setVisibility(View.VISIBLE);
		// SHOW_NAME and any unknown value fill all three views. SHOW_COMPANY, SHOW_CITY and
		// SHOW_STATE write no text, so the views keep whatever text they already had.
		switch(getShowType()) {
		case SHOW_NAME:
			TextUtility.setText(mNameTextView, attendee.getFullName());
			TextUtility.setText(mTitleTextView, attendee.getString("title"));
			TextUtility.setText(mCompanyTextView, attendee.getString("company"));
			break;
		case SHOW_COMPANY:
		case SHOW_CITY:
		case SHOW_STATE:
			break;
		default:
			TextUtility.setText(mNameTextView, attendee.getFullName());
			TextUtility.setText(mTitleTextView, attendee.getString("title"));
			TextUtility.setText(mCompanyTextView, attendee.getString("company"));
			break;
		}
		// The title is hidden after every bind, whatever the show type, so only name and company
		// stay visible.
		mTitleTextView.setVisibility(View.GONE);
	}
	
	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = null;
        // A provider takes precedence, and the result count is reported only on the built-in query
        // path.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
        	int mSearchType = getSearchType();
            switch(mSearchType) {
	            case SHOW_NAME:
	                // constraint must be non-null here, because toString is called on it.
	                cursor = Attendee.getAttendeesListFilterByName(constraint.toString());
	                break;
	            case SHOW_STATE:
	            	cursor = Attendee.getAttendeesListFilterByState(constraint.toString());			
					break;
	            case SHOW_COMPANY:
					cursor = Attendee.getAttendeesListFilterByCompany(constraint.toString());
					break;
	            default:
	            	cursor = Attendee.getAttendeesListFilterByName(constraint.toString());
					break;
            }
			// Reports the number of matching rows, for example 0 when nothing matches. The cursor
			// must be non-null for getCount to succeed.
			sendMessageHandle(cursor.getCount());
        }

        return cursor;
    }
}
