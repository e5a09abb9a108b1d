/*
 * Binds attendee cursor rows with the base-class text and a message icon that can be switched on
 * or off. When the icon is off, it is removed with GONE and no click listener is attached. When it
 * is on, it is shown, given the message listener and enabled according to allowMessage. The
 * attendee is always read straight from the cursor, and mIsFavourite is never set here.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

/**
 * Row adapter like AttendeeMessageRowCursorAdapter, but the message icon can be switched off entirely.
 */
public class AttendeeOptionalMessageRowCursorAdapter extends ParentRowCursorAdapter {
	
	private ImageView mMessageButton;
	/**
	 * Defaults to true, but the only constructor overwrites it with showMsgIcon, so the flag is
	 * fixed for the adapter's lifetime.
	 */
	private Boolean mShouldShowMessageIcon =  true;
	
	public AttendeeOptionalMessageRowCursorAdapter(Context context, Cursor c, int rowContainerLayoutResource, boolean sendResults, boolean showImage, boolean showMsgIcon) {
		super(context, c, rowContainerLayoutResource, sendResults, showImage);
		mShouldShowMessageIcon = showMsgIcon;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		Attendee attendee = new Attendee(cursor);
		mMessageButton = (ImageView) view.findViewById(R.id.attendeeRowImage);
		if (mShouldShowMessageIcon) {
			mMessageButton.setVisibility(View.VISIBLE);
			ActivityUtility.setMessageButtonOnClickListener(getContext(), mMessageButton, attendee);
			// A missing allowMessage value disables the button, whatever its previous state.
			try {
				if (attendee.getBoolean("allowMessage")) {
					mMessageButton.setEnabled(true);
					mMessageButton.setVisibility(View.VISIBLE);
				} else {
					mMessageButton.setEnabled(false);
					mMessageButton.setVisibility(View.VISIBLE);
				}
			} catch (NullPointerException e) {
				mMessageButton.setEnabled(false);
			}
		} else {
			// GONE rather than INVISIBLE, so the icon takes no space in the row layout.
			mMessageButton.setVisibility(View.GONE);
		}
	}
}
