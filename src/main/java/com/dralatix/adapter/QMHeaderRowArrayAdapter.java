package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that mix header rows (records whose public isHeader is set) with
 * record rows, each kind with its own layout; header rows are not clickable.
 */
public abstract class QMHeaderRowArrayAdapter<T> extends ArrayAdapter<T> {

	protected List qList;
	private final int mRowResourceId;
	private final int mRowHeaderResourceId;

	@SuppressWarnings("unchecked")
	public QMHeaderRowArrayAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<?> list,
			boolean displayHeader, Class<? extends ActiveRecord> className, ListView lv) {
		// qList is the same list handed to ArrayAdapter, so both see the same items.
		super(context, rowResourceId, (List<T>) list);
		qList = list;
		mRowResourceId = rowResourceId;
		mRowHeaderResourceId = rowHeaderResourceId;
	}

	protected abstract void bindViews(View view, int position);

	/** Whether the item is a header: a Header, or a record whose public isHeader field is set. */
	protected boolean isHeader(int position) {
		Object item = qList.get(position);
		if (item instanceof Header) {
			return true;
		}
		try {
			// Reads a public field named isHeader by reflection. A type without that field, or
			// with a non-boolean one, counts as a record row.
			return item.getClass().getField("isHeader").getBoolean(item);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two row kinds: 0 for records and 1 for headers. getItemViewType must stay within that
		// range.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view already has its kind's layout, since the list offers only views of the
		// same view type.
		if (view == null) {
			int layout = isHeader(position) ? mRowHeaderResourceId : mRowResourceId;
			view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		bindViews(view, position);
		return view;
	}

	/** The record's _id, or the position for a header or an item that is no record. */
	@Override
	public long getItemId(int position) {
		Object item = qList.get(position);
		if (!isHeader(position) && item instanceof ActiveRecord) {
			return ((ActiveRecord) item).getId();
		}
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled per position, which disables the header rows.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}
}
