/*
 * Binds attendee cursor rows and adds a message button to each one. The base class fills the name
 * and company text first. This subclass then builds an Attendee either straight from the cursor
 * row or, in favourite mode, from the objectId held in a favourite row. It tags the row with that
 * attendee's _id and wires the message button's click listener. The button is enabled only when
 * the attendee's allowMessage value is true.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.utility.ActivityUtility;

public class AttendeeMessageRowCursorAdapter extends ParentRowCursorAdapter {
	@SuppressWarnings("unused")
	private static String TAG = AttendeeMessageRowCursorAdapter.class
			.getSimpleName();
	private ImageView mMessageButton;

	public AttendeeMessageRowCursorAdapter(Context context, Cursor c,
			int rowContainerLayoutResource, boolean sendResults,
			boolean showImage) {
		super(context, c, rowContainerLayoutResource, sendResults, showImage);
	}

	public AttendeeMessageRowCursorAdapter(Context context, Cursor c,
			int rowContainerLayoutResource, boolean sendResults,
			boolean showImage, boolean isFavourite) {
		super(context, c, rowContainerLayoutResource, sendResults, showImage);
		// mIsFavourite is inherited, so setting it here changes how both this bindContents and the
		// base class bindContents read each row.
		mIsFavourite = isFavourite;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		Attendee attendee = null;
		if (mIsFavourite) {
			MyFavourite favouriteAttendee = new MyFavourite(cursor);
			attendee = new Attendee(favouriteAttendee.getString("objectId"));
		} else {
			attendee = new Attendee(cursor);
		}
		// The row view carries the attendee's _id as a Long tag.
		view.setTag(attendee.getLong("_id"));
		mMessageButton = (ImageView) view.findViewById(R.id.attendeeRowImage);
		ActivityUtility.setMessageButtonOnClickListener(getContext(), mMessageButton, attendee);
		// A missing allowMessage value disables the button, whatever state the recycled row had.
		try {
			if (attendee.getBoolean("allowMessage")) {
				mMessageButton.setEnabled(true);
				mMessageButton.setVisibility(View.VISIBLE);
			} else {
				mMessageButton.setEnabled(false);
				// A disallowed attendee still shows the button, but greyed out and not clickable,
				// rather than hidden.
				mMessageButton.setVisibility(View.VISIBLE);
			}
		} catch (NullPointerException e) {
			mMessageButton.setEnabled(false);
		}
	}
}
