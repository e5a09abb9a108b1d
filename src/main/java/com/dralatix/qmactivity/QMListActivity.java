package com.dralatix.qmactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ihg2012.R;

/**
 * Base of the list screens (layout list_view): the list, its row layout, and the empty text.
 */
public abstract class QMListActivity extends QMActivity {

	protected ListView mListView;
	protected AdapterView.OnItemClickListener onListClick;
	private int mRowContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in the base so that setupActivity, which looks up listView, works in subclasses
		// after super.onCreate.
		setContentView(R.layout.list_view);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
	}

	/** Sets the row layout and binds the list with it. */
	protected void setRowContentView(int rowLayoutResId) {
		// Kept so that refresh can rebind with the same row layout; it stays 0 until this is
		// called.
		mRowContentView = rowLayoutResId;
		bindListViewContents(rowLayoutResId);
	}

	protected void bindListViewContents(int rowLayoutResId) {
	}

	@Override
	public void refresh() {
		bindListViewContents(mRowContentView);
	}

	protected AdapterView.OnItemClickListener getItemClickListener() {
		return onListClick;
	}

	/** Shows the drawable behind the list; 0 (no such drawable) leaves the background as it is. */
	protected void setBackground(int drawableResId) {
		if (drawableResId != 0) {
			findViewById(R.id.layout).setBackgroundResource(drawableResId);
		}
	}

	protected void showCursorCount(android.database.Cursor c, String label) {
		// A null cursor is logged as 0 found instead of failing.
		Log.d(getClass().getSimpleName(), (c == null ? 0 : c.getCount()) + " " + label + " found");
	}

	/** Sets the list's adapter; an empty list is hidden behind the empty text. */
	protected void setListAdapter(ListAdapter adapter, String emptyText) {
		mListView.setAdapter(adapter);
		// Set again on each rebind, so a listener assigned to onListClick after the first bind
		// still takes effect.
		mListView.setOnItemClickListener(getItemClickListener());
		TextView empty = (TextView) findViewById(R.id.empty);
		// A null adapter counts as empty: the list is hidden, and the empty text is shown when the
		// layout has one.
		boolean isEmpty = adapter == null || adapter.isEmpty();
		mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		if (empty != null) {
			empty.setText(emptyText);
			empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
	}
}
