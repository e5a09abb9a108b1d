/*
 * Base for the note lists. onCreate picks a note type from the extras (events by default) and
 * builds a record of that type by reflection, loaded by RECORD_ID if one is given. If RECORD_ID is
 * present only that record's notes are listed, otherwise all notes. The notes cursor is replaced
 * on each rebind and closed on destroy. Any context-menu choice on a row inactivates that note and
 * refreshes.
 */
package com.dralatix.conference.mynotes;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.utility.ActivityUtility;

/**
 * Base of the note lists: all the user's notes, or, when started with a record's ID and its
 * myNotesObjectType, the notes about that record. A long press offers to delete a note.
 */
public class ParentActivity extends QMListActivity {

	protected Cursor mCursor;
	/**
	 * Becomes false only when RECORD_ID is in the extras.
	 */
	protected boolean showAll = true;
	protected MyNote.FROM_TYPE mMyNoteFROMTYPE = MyNote.FROM_TYPE.EVENT_TYPE;
	protected ActiveRecord mActiveRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String objectType = extras == null ? null : extras.getString(QMBundleKeys.MY_NOTES_ENUM_FROM_TYPE_NAME);
		if (objectType != null) {
			// valueOf throws IllegalArgumentException for a name that is not a FROM_TYPE, and that
			// is not caught here.
			mMyNoteFROMTYPE = MyNote.FROM_TYPE.valueOf(objectType);
		}
		try {
			// The type's toString must be a loadable class name.
			Class<?> recordClass = Class.forName(mMyNoteFROMTYPE.toString());
			if (extras != null && extras.containsKey(QMBundleKeys.RECORD_ID)) {
				showAll = false;
				// With RECORD_ID the record is loaded through its long constructor; otherwise the
				// no-argument constructor gives an unloaded record.
				mActiveRecord = (ActiveRecord) recordClass.getConstructor(long.class).newInstance(extras.getLong(QMBundleKeys.RECORD_ID));
			} else {
				mActiveRecord = (ActiveRecord) recordClass.getConstructor().newInstance();
			}
		} catch (Exception e) {
			// Any reflective failure stops the screen from being created.
			throw new IllegalStateException("No record class for notes of type " + mMyNoteFROMTYPE, e);
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		// Long-pressing a row opens the context menu whose choice is handled in
		// onContextItemSelected.
		registerForContextMenu(mListView);
	}

	/** The record the notes are about; a record without a row when all notes are shown. */
	protected ActiveRecord getOriginalActiveRecord() {
		return mActiveRecord;
	}

	@Override
	protected void bindListViewContents(int layout) {
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = showAll ? MyNote.getMyNotesList()
				: MyNote.getMyNotesListWithObjectTypeObjectId(mMyNoteFROMTYPE, mActiveRecord.getObjectId());
		setListAdapter(new MyNotesCursorAdapter(this, mCursor, layout), getString(R.string.MyNotes_list_noNotes));
	}

	protected int getMyNotesCount() {
		// mCursor is null until bindListViewContents has run, so this must not be called before
		// that.
		return mCursor.getCount();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the long-pressed row's _id from the cursor adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		try {
			// Every menu item deletes; a failure shows a debug message and the list is refreshed
			// anyway.
			new MyNote(info.id).inactivate();
		} catch (Exception e) {
			ActivityUtility.showDebugMessage(this, "Couldn't delete the note.");
		}
		refresh();
		// Returning true marks the menu choice as handled.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
