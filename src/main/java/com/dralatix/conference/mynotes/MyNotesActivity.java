/*
 * Lists notes with the my_notes_row layout and lets the user add one. The right bar button starts
 * MyNotesAddingActivity for a result. onActivityResult then saves the returned text as a MyNote
 * for the user's attendee id and the object id of the record from getOriginalActiveRecord, with
 * the type set to EVENT_TYPE, and refreshes the list.
 */
package com.dralatix.conference.mynotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.TextUtility;

public class MyNotesActivity extends ParentActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		setTitle("My Notes");
		setRowContentView(R.layout.my_notes_row);

		Button addNotesButton = (Button) findViewById(R.id.rightBarButton);
		addNotesButton.setVisibility(View.VISIBLE);
		
		if(addNotesButton != null) {
			addNotesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent( MyNotesActivity.this, MyNotesAddingActivity.class );	
					// Request code 0 is not checked in onActivityResult, and neither is the result
					// code. A back-out delivers null data, so nothing is saved in that case.
					startActivityForResult( intent, 0 );
				}
			});
			addNotesButton.setLongClickable(true);
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the list view gets a menu, holding a single delete entry.
		if(v.getId() == mListView.getId()) {
			menu.setHeaderTitle("Edit");
			menu.add(TextUtility.getTextFromResource(MyNotesActivity.this, R.string.MyNotes_deleteNoteMenu));
		}
	}

	public void onActivityResult( int nRequestCode, int nResultCode, Intent intentData )
	{
		super.onActivityResult( nRequestCode, nResultCode, intentData );
		if(intentData!=null){
			Bundle bundle = (intentData).getExtras();
			String comment = bundle
			.getString("com.dralatix.conference.mynotesadding.notes");
			if (comment != null) {
				String attendeeId = User.getUserAttendeeId();
				MyNote myNote = new MyNote(attendeeId, getOriginalActiveRecord().getObjectId(), MyNote.FROM_TYPE.EVENT_TYPE, comment);
				try {
					myNote.save();
					// Runs only if save did not throw.
					refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
