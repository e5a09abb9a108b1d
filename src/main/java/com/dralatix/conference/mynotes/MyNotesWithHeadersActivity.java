/*
 * Notes screen with header rows. bindListViewContents loads either all notes or only those for the
 * current record (using showAll, mMyNoteFROMTYPE and mActiveRecord), splits them into headers and
 * notes with MyNote.getMyNotesAndHeaders, and binds a MyNotesHeaderRowAdapter. listOfMyNotes is
 * the same list the adapter shows, so the click and context-menu positions index straight into it.
 * A click opens MyNoteDetails, a long-press delete inactivates the note, and an empty list swaps
 * in the message view.
 */
package com.dralatix.conference.mynotes;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNotesWithHeadersActivity extends ParentActivity {
	
	/**
	 * Looked up in the setupActivity override; bindListViewContents shows or hides it.
	 */
	private TextView mEmptyListView;
	
	
	private ArrayList<MyNote> listOfMyNotes;
	private MyNotesHeaderRowAdapter mMyNoteAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		
		setupActivity();
		
		onListClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				// Marks the opened note as existing; the object type comes from the entry at the
				// clicked position.
				bundle.putBoolean("myNoteIsNewNote", false);
				bundle.putString("myNotesObjectType", listOfMyNotes.get(position).getString("objectType"));
				launchDetailsActivity(bundle, "MyNoteDetails");
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The row layout is set again on every resume.
		this.setRowContentView(R.layout.my_notes_row);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(v.getId() == mListView.getId()) {
			menu.setHeaderTitle("Edit");
			menu.add(TextUtility.getTextFromResource(MyNotesWithHeadersActivity.this, R.string.MyNotes_deleteNoteMenu));
		}
	}
	
	protected void setupActivity() {		
		super.setupActivity();
		mEmptyListView = (TextView) findViewById(R.id.empty);		
	}


	/**
	 * Set on the list during each bind; its single "Delete note" item is handled by
	 * onContextItemSelected.
	 */
	private View.OnCreateContextMenuListener getCreateContextMenuListener() {
		return new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("Delete");
				menu.add("Delete note");
			}
		};
	}

	@Override
	protected void bindListViewContents(int layout) {
		// The previous cursor is closed before being replaced, so repeated binds leave no open
		// cursor; it is null on the first bind.
		if(mCursor != null)
			mCursor.close();
		
		if(showAll){
			mCursor = MyNote.getMyNotesList();
		} else {
			mCursor = MyNote.getMyNotesListWithObjectTypeObjectId(mMyNoteFROMTYPE, mActiveRecord.getObjectId());
		}
		try {
			listOfMyNotes = MyNote.getMyNotesAndHeaders(mCursor, "objectId", -1);
			mMyNoteAdapter = new MyNotesHeaderRowAdapter(this,layout, R.layout.list_view_header, listOfMyNotes, true, MyNote.class, mListView);	
			mListView.setAdapter(mMyNoteAdapter);
			mListView.setOnItemClickListener(onListClick);
			mListView.setOnCreateContextMenuListener(getCreateContextMenuListener());
			mListView.requestFocus();
		} catch (NoSuchFieldException e) {
			// If this is thrown, listOfMyNotes and mMyNoteAdapter keep the values from the
			// previous bind.
			ActivityUtility.showDebugMessage(MyNotesWithHeadersActivity.this, "NoSuchFieldException: Failed to find speakerCategory in eventSpeakerLinks");
		}

		// Header rows count toward this, so the list is empty only when there are neither headers
		// nor notes.
		if (listOfMyNotes.isEmpty()) {
			mListView.setVisibility(View.GONE);
			mEmptyListView.setVisibility(View.VISIBLE);
			TextUtility.setText(mEmptyListView, getResources().getString(R.string.MyNotes_list_noNotes));
			TextUtility.setTextVisibility(mEmptyListView, View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyListView, View.GONE);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Long-pressing a header row also reaches this; a header is no note, so nothing is deleted.
		MyNote myNote = listOfMyNotes.get(info.position);
		if (myNote.isHeader) {
			return true;
		}

		try {
			myNote.inactivate();
		} catch (Exception e) {
			// The list is refreshed even when inactivate fails.
			ActivityUtility.showDebugMessage(this, "Couldn't delete the note.");
		}

		refresh();
		return true;
	}
	
	@Override
	protected int getMyNotesCount() {		
		// Reads the adapter built in bindListViewContents.
		return mMyNoteAdapter.getCount();
	}
}
