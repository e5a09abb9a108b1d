/*
 * Binds each cursor row of speak-out messages into a list row that shows the sender's full name, a
 * sent time and the message text, with the profile image hidden. bindContents builds a SpeakOut
 * from the cursor and looks up the sender in a per-adapter map of Attendee objects keyed by
 * attendeeId. It stores the row's three text views in fields, and styleContents then styles those
 * views. tearDown invalidates every cached Attendee.
 */
package com.dralatix.conference.speakout.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.SpeakOut;
import com.dralatix.utility.TextUtility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SpeakOutCursorRowAdapter extends QMCursorAdapter {

	private ImageView profileImageView;
	private TextView left;
	private TextView right;
	private TextView content;
	/**
	 * Holds one Attendee per attendeeId, shared across rows; for example, three rows with id "a1"
	 * create one Attendee on the first bind and reuse it for the other two.
	 */
	private Map<String, Attendee> mapOfAttendees = new HashMap<String, Attendee>();
	
	public SpeakOutCursorRowAdapter(Context context, Cursor c, int layoutResourceId, boolean isSection) {
		super(context, c, layoutResourceId, isSection);
	}
	

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		
		// These fields are overwritten on every bind, so styleContents always styles the views of
		// the most recently bound row.
		left = (TextView)view.findViewById(R.id.lefttext);
		right = (TextView)view.findViewById(R.id.righttext);
		content = (TextView)view.findViewById(R.id.bottomtext);
		profileImageView  = (ImageView)view.findViewById(R.id.userImageView);
		profileImageView.setVisibility(View.GONE); //Hide the image view
		
		//ADD in LEFT TEXT (attendee full name)
		SpeakOut qSpeakout = new SpeakOut(cursor);
		String attendeeId = qSpeakout.getString("attendeeId");
		Attendee qAttendee = mapOfAttendees.get(attendeeId);
		if(qAttendee == null) {
			qAttendee = new Attendee(attendeeId);
			mapOfAttendees.put(attendeeId, qAttendee);
		}
		TextUtility.setText(left, qAttendee.getFullName());
		
		//ADD in RIGHT TEXT (time)
		String delayTime = DateTimeExtensions.showDelayedTimeFromDateTime(qSpeakout.getLong("sentTime"), "MMM d");
		TextUtility.setText(right, DateTimeExtensions.showDelayedTimeFromDateTime(qSpeakout.getLong("sentTime"), "MMM d"));
		TextUtility.setText(right, delayTime );
		
		//ADD in BOTTOM TEXT (speakout content)
		TextUtility.setText(content, qSpeakout.getString("content"));
		
	}

	
	/**
	 * Relies on bindContents having run first, since left, right and content are null until then.
	 * Name and time are two points below the default size in the secondary color; the message uses
	 * the default size in the primary color.
	 */
	@Override
	protected void styleContents() {
		// Style CONTENTS based on the styleSheet
		
		TextUtility.setTextStyle(left,
				QMDefaultStyleSheet.getDefaultTextSize() -2, 
				QMDefaultStyleSheet.getSecondaryColor(),
				Typeface.NORMAL);
		TextUtility.setTextStyle(right,
				QMDefaultStyleSheet.getDefaultTextSize() - 2, 
				QMDefaultStyleSheet.getSecondaryColor(),
				Typeface.NORMAL);
		TextUtility.setTextStyle(content, 
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getPrimaryColor(),
				Typeface.NORMAL);
	}
	
	/**
	 * Call once the adapter is no longer needed; it invalidates each Attendee that bindContents
	 * created. The map keeps its entries afterward.
	 */
	public void tearDown() {
		if(mapOfAttendees != null) {
			Collection<Attendee> attendees = mapOfAttendees.values(); 
			for(Attendee attendee : attendees) {
				attendee.invalidate();
			}
		}
	}
}
