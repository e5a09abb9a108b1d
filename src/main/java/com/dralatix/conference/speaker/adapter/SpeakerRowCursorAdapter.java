/*
 * Binds the speaker rows of a cursor into list rows and requeries by name when the list is
 * filtered. bindContents reads each row as a Speaker and fills the name, title, company and photo
 * views. It keeps the name view in a field, which styleContents then colours. The filter query
 * reports its row count through sendMessageHandle before handing the new cursor back.
 */
package com.dralatix.conference.speaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.TextUtility;

/**
 * Speaker rows: photo, name, title and company; filtered by name.
 */
public class SpeakerRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Loads the row photos by URL; one instance serves every row of this adapter.
	 */
	private final AQuery aq;
	/**
	 * Name view of the most recently bound row, shared with styleContents.
	 */
	private TextView mNameTextView;

	public SpeakerRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
		super(context, c, layout, true);
		aq = new AQuery(context);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Speaker speaker = new Speaker(cursor);
		mNameTextView = (TextView) view.findViewById(R.id.speakerRowName);
		TextUtility.setText(mNameTextView, speaker.getFullName());
		TextUtility.setText((TextView) view.findViewById(R.id.speakerRowTitle), speaker.getString("title"));
		TextUtility.setText((TextView) view.findViewById(R.id.speakerRowCompany), speaker.getString("company"));
		// Photo cached in memory and on file, with no target width; image_attendee_default is the
		// fallback image when the URL gives no picture.
		aq.id((ImageView) view.findViewById(R.id.speakerRowImage)).image(speaker.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint becomes "", which is passed to the name query as it is.
		Cursor cursor = Speaker.getSpeakersListFilterByName(constraint == null ? "" : constraint.toString());
		// The count is reported before the cursor is returned, so listeners of the handler learn
		// the result size of each filter run.
		sendMessageHandle(cursor.getCount());
		return cursor;
	}
}
