/*
 * CursorAdapter for note rows. newView inflates the layout given to the constructor, and bindView
 * wraps the current cursor row in a MyNote to fill the time and note text views. Each time is
 * shown in the device's current time zone.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.MyNote;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyNotesCursorAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Row layout resource id, inflated once for each new row view.
	 */
	private int layout;
	
	public MyNotesCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	@Override
	public void bindView(View view, Context arg1, Cursor cursor)	{
		MyNote myNotesList = new MyNote(cursor);
		TextView timeTextView = (TextView) view.findViewById(R.id.myNotesTimeTextView);
		TextView noteTextView = (TextView) view.findViewById(R.id.myNotesTextView);		
		// Passing null makes the next default lookup read the system zone again. The zone that
		// Calendar then reports is set back as the default, so the formatter below uses the
		// device's current zone.
		TimeZone.setDefault(null);
		Calendar mCal = Calendar.getInstance();
		TimeZone tz = mCal.getTimeZone();
		TimeZone.setDefault(tz);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd h:mm a");
		long tempTime = myNotesList.getLong("time");
		// the note time is stored in seconds
		Date resultDate = new Date(tempTime * 1000);
		String time = sdf.format(resultDate);
		timeTextView.setText(time);
		noteTextView.setText(myNotesList.getString("note"));
		noteTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list view attaches the row itself.
		final View v = mInflater.inflate(layout, parent, false);
		return v;
	}
}
