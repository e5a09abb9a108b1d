/*
 * Document rows from a cursor; binding, title color and the briefcase icon all come from
 * ParentRowCursorAdapter.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

/**
 * Document rows of a documents cursor.
 */
public class DocumentRowCursorAdapter extends ParentRowCursorAdapter {

	public DocumentRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
		super(context, c, layout);
	}
}
