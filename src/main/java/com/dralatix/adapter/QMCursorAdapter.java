/*
 * Base for the cursor-backed row adapters. Each new row is inflated from the given layout, and
 * binding runs the subclass's bindContents and then its styleContents. One flag makes either every
 * row clickable or none. The show and search types are plain values kept for subclasses.
 * sendMessageHandle lets a filter running off the UI thread show a "No Results" toast.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Toast;

/**
 * Base of the row adapters over a cursor: each row is the given layout, bound by the subclass and
 * then styled; rows are clickable only when allowed.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	private final int mLayout;
	private final boolean mAllowListItemClick;
	/**
	 * Bound to the main looper, so sendMessageHandle can be called from the filter's worker thread
	 * and the toast still shows on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mShowType;
	private int mSearchType;

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
		// The short constructor always turns auto-requery on.
		this(context, c, layout, true, allowListItemClick);
	}

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick) {
		// With autoRequery false no flags are passed, so the adapter does not requery its cursor
		// by itself.
		super(context, c, autoRequery ? FLAG_AUTO_REQUERY : 0);
		mLayout = layout;
		mAllowListItemClick = allowListItemClick;
	}

	protected abstract void bindContents(View view, Context context, Cursor cursor);

	protected abstract void styleContents();

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing parent with attachToRoot false gives the row its layout params but leaves
		// attaching it to the list.
		return LayoutInflater.from(context).inflate(mLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Binding must come before styling, because subclasses keep a view found in bindContents
		// and color it in styleContents. The other order would style the previously bound row, or
		// null on the first bind.
		bindContents(view, context, cursor);
		styleContents();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// The same flag answers for every position, so false disables all rows and no item clicks
		// are delivered.
		return mAllowListItemClick;
	}

	@Override
	public boolean isEnabled(int position) {
		return mAllowListItemClick;
	}

	public Context getContext() {
		// mContext is the context CursorAdapter kept from the constructor.
		return mContext;
	}

	public int getShowType() {
		return mShowType;
	}

	public void setShowType(int showType) {
		mShowType = showType;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	/** Tells the user, on the main thread, when a search found nothing. */
	protected void sendMessageHandle(final int count) {
		// Only a count of exactly 0 posts the toast; any other count does nothing.
		if (count == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "No Results", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
