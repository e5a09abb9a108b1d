package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;

/**
 * Base of the search screens: a search field, a scope button and the result list. Typing filters
 * the current adapter, which the subclass swaps when the scope changes.
 */
public abstract class SearchActivity extends QMActivity {

	protected EditText mSearchEditText;
	protected ListView mSearchListView;
	protected Button mSearchScopeButton;
	protected int mCurrentState;
	protected QMCursorAdapter mCurrentAdapter;

	/**
	 * Must set mCurrentAdapter; typing and onResume use it.
	 */
	public abstract void setupAdapters();

	public abstract void setupActionItems();

	public abstract AdapterView.OnItemClickListener getListItemClickListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Runs after setContentView so the header bar views can be found.
		setupActivity();
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mSearchListView = (ListView) findViewById(R.id.searchListView);
		mSearchScopeButton = (Button) findViewById(R.id.searchScopeButton);
		setupAdapters();
		setupActionItems();
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Run after the handler that changed the text: a scope button clears it first and
				// swaps the adapter next
				mSearchListView.post(new Runnable() {
					@Override
					public void run() {
						showCurrentAdapter();
						// Reads the field's current text rather than s, because the text may have
						// changed again before the posted task runs.
						mCurrentAdapter.getFilter().filter(mSearchEditText.getText());
					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** Shows the scope chosen (maybe after onCreate, from the intent) with its click listener. */
	@Override
	protected void onResume() {
		super.onResume();
		showCurrentAdapter();
	}

	private void showCurrentAdapter() {
		// The adapter is set only when the scope swapped it, so the list is not reset on every
		// keystroke. The listener is set each time because it may depend on the scope.
		if (mSearchListView.getAdapter() != mCurrentAdapter) {
			mSearchListView.setAdapter(mCurrentAdapter);
		}
		mSearchListView.setOnItemClickListener(getListItemClickListener());
	}
}
