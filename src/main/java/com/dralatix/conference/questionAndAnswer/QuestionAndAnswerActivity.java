/*
 * Lists events that have session Q&A, ordered by title, and opens the question form for one of
 * them. Tapping a row passes that row's id under "ID" to the QuestionAndAnswerDetails screen. The
 * right-middle bar button opens the same screen without an event id.
 */
package com.dralatix.conference.questionAndAnswer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Event;

public class QuestionAndAnswerActivity extends QMListActivity {

	private static final String TAG = QuestionAndAnswerActivity.class.getSimpleName();
	private QuestionAndAnswerRowCursorAdapter mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_view);
		
		onListClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "QuestionAndAnswerDetails");
			}
		};
		
		setupActivity();
		setRowContentView(R.layout.list_subtitle_row);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}


	@Override
	protected void bindListViewContents(int layout) {
		Cursor mCursor = Event.getEventsListWithSessionQAOrderByTitle();
		// The cursor is handed to the activity before the adapter is built, so the activity
		// manages its lifecycle.
		startManagingCursor(mCursor);
		mAdapter = new QuestionAndAnswerRowCursorAdapter(this, mCursor, layout);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
	}


	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}


	/**
	 * A null bundle means no "ID" is sent, so no particular event is chosen.
	 */
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		// Go to QuestionAndAnswer Details
		launchDetailsActivity(null, "QuestionAndAnswerDetails");
	}


}
