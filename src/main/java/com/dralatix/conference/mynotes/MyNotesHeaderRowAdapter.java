/*
 * Header-aware list adapter for a mixed list of MyNote entries, where each entry is either a
 * header or a note. Header rows show the display name of the record the note points to. That
 * record is built by reflection from the note's objectType and objectId, and "General" is shown
 * when the name is empty. Note rows show the formatted time and the note text. getItemId and
 * isHeader let the list tell the two kinds apart.
 */
package com.dralatix.conference.mynotes;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.MyNote;

import java.util.ArrayList;

public class MyNotesHeaderRowAdapter extends QMHeaderRowArrayAdapter {
	protected String TAG = MyNotesHeaderRowAdapter.class.getSimpleName();
	protected QMActivity qmActivity;
	
	public MyNotesHeaderRowAdapter(QMActivity activity, int rowResourceId, int rowHeaderResourceId, ArrayList<?> list, boolean displayHeader, Class className, ListView lv) {
		super(activity, rowResourceId, rowHeaderResourceId, list, displayHeader, className, lv);
		qmActivity = activity;
	}
	
	@Override
	protected void bindViews(View view, int position){

		MyNote qMyNote = (MyNote) qList.get(position);
		// valueOf throws for a string that is not a FROM_TYPE constant name, outside the try
		// below. The constant's toString must give a loadable class name that has a String
		// constructor.
		String objectTypeClassName = MyNote.FROM_TYPE.valueOf(qMyNote.getString("objectType")).toString();
		ActiveRecord qActiveRecord;
		try {
			Class[] ctorArgs = new Class[1];
			ctorArgs[0] = String.class;
			// If this fails for any reason (missing class, no such constructor, constructor
			// error), a plain ActiveRecord is used instead, and the header shows whatever its
			// display name is, or "General" when that is empty.
			qActiveRecord = (ActiveRecord) Class.forName(objectTypeClassName).getConstructor(ctorArgs).newInstance(qMyNote.getString("objectId"));
		} catch (Exception e) {
			qActiveRecord = new ActiveRecord();
		}
		
		if (qMyNote.isHeader) {
			TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
			view.setBackgroundColor(QMDefaultStyleSheet.getRowHeaderBackgroundColor());
			headerTextView.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
			String title = qActiveRecord.getDisplayName();
			if(TextUtils.isEmpty(title)) {
				headerTextView.setText("General");
			} else {
				headerTextView.setText(title);
			}
		} else {
			TextView	myNotesTimePrefixTextView = (TextView) view.findViewById(R.id.myNotesTimeTextPrefixTextView);
			TextView	myNotesTimeTextView = (TextView) view.findViewById(R.id.myNotesTimeTextView);
			TextView	myNotesTextView = (TextView) view.findViewById(R.id.myNotesTextView);
			myNotesTimeTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
			myNotesTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
	
			myNotesTimePrefixTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
			myNotesTimeTextView.setText(DateTimeExtensions.formatTime(qMyNote.getLong("time"), "yyyy-MM-dd, h:mm a"));
			myNotesTextView.setText(qMyNote.getString("note"));
		}
		// The loaded record is invalidated after binding, for header and note rows alike.
		qActiveRecord.invalidate();
	}

	@Override
	public long getItemId(int position) {
		MyNote myNote = (MyNote)qList.get(position);
		if (myNote.isHeader) {
			Log.d(TAG, "Header should not be clickable");
			return position;
		} else {		
			return myNote.getLong("_id");
		}
	}
	
	@Override
	protected boolean isHeader(int position) {
		MyNote myNote = (MyNote)qList.get(position);
		return myNote.isHeader;
	}

}
