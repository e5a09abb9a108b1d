/*
 * Binds a list of Attendee objects, some of them flagged as section headers, to rows through the
 * QM header-row array adapter. For each position, bindViews reads the qList entry. A header entry
 * gets only its title text and the header colour. Any other entry gets name, title and company
 * text, plus an image view whose role depends on mTypeListing: profile picture, message button, or
 * hidden. Non-header rows are then styled by styleContents, which reads the TextView fields that
 * bindViews has just assigned, so it must run after them.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class AttendeeRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	protected ImageView mImageView;
	protected TextView mHeaderView;
	private Context context;
	protected AQuery aq;

	/**
	 * Compared against the enum names of Attendee.TYPE_LISTING_ATTENDEE, such as "IMAGE" or
	 * "EMAIL". The empty default matches neither, so the image view stays GONE until a caller sets
	 * it.
	 */
	public String mTypeListing = "";

	public AttendeeRowHeaderAdapter(Context context, int layoutResourceId, int layoutHeaderResourceId, 
			ArrayList<Attendee> objects, boolean showSectionIndexHeaders, Class className, ListView listView) {
		super(context, layoutResourceId, layoutHeaderResourceId, objects, showSectionIndexHeaders, className, listView);
		aq = new AQuery(context);
		this.context = context;
	}

	@Override
	protected void bindViews(View view, int position) {
		// Header entries and attendees share qList, so a position counts header rows too.
		Attendee attendee = (Attendee) qList.get(position);
            if (attendee.isHeader) {
            	mHeaderView = (TextView) view.findViewById(R.id.headerTextView);
            	// For a header entry, the "title" value holds the section label, not a job title.
            	mHeaderView.setText(attendee.getString("title"));
            	mHeaderView.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
            } else {
                mNameTextView = (TextView) view.findViewById(R.id.attendeeRowName);
                mTitleTextView = (TextView) view.findViewById(R.id.attendeeRowTitle);
                mCompanyTextView = (TextView) view.findViewById(R.id.attendeeRowCompany);
                mImageView = (ImageView) view.findViewById(R.id.attendeeRowImage);
                
                mNameTextView.setVisibility(View.VISIBLE);
				mTitleTextView.setVisibility(View.VISIBLE);
				mCompanyTextView.setVisibility(View.VISIBLE);
                if (mTypeListing.equals(Attendee.TYPE_LISTING_ATTENDEE.IMAGE.name())) {
                    mImageView.setVisibility(View.VISIBLE);
                    // Same AQuery call as the cursor adapter: memory and file caching, no
                    // downscaling, a default drawable on failure, and a fade-in.
                    aq.id(mImageView).image(attendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, AQuery.FADE_IN);
                } else if (mTypeListing.equals(Attendee.TYPE_LISTING_ATTENDEE.EMAIL.name())) {
                	mImageView.setVisibility(View.VISIBLE);
                	// In email mode, the image view becomes a clickable button with a selector
                	// background instead of a picture.
                	mImageView.setClickable(true);
                	mImageView.setBackgroundResource(R.drawable.button_row_email_selector);
                	ActivityUtility.setMessageButtonOnClickListener(getContext(), mImageView, attendee);
                	// A missing allowMessage value disables the button, whatever the recycled row
                	// had.
                	try {
                		if (attendee.getBoolean("allowMessage")) {
                			mImageView.setEnabled(true);
                			mImageView.setVisibility(View.VISIBLE);
                		} else {
                			mImageView.setEnabled(false);
                			mImageView.setVisibility(View.VISIBLE);
                		}
                	} catch (NullPointerException e) {
                		mImageView.setEnabled(false);
                	}
                	
                } else {
                	mImageView.setVisibility(View.GONE);
                }
                
                // Text is filled the same way in all three image modes.
                TextUtility.setText(mNameTextView, attendee.getFullName());
    			TextUtility.setText(mTitleTextView, attendee.getString("title"));
    			TextUtility.setText(mCompanyTextView, attendee.getString("company"));
            }
      
		// Header rows have no name, title or company fields to style.
		if (!attendee.isHeader) {
			styleContents();
		}
	}
	
	/**
	 * With a default text size of 14, for example, the name is drawn bold at 16 in the primary
	 * colour. Title and company are drawn normal at 14 in the secondary colour.
	 */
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

}
