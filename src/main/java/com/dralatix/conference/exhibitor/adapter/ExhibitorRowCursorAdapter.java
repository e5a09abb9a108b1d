/*
 * Cursor row adapter for exhibitors. Each row shows the company, colored with the primary color,
 * and the booth number. Whether rows are clickable is passed in, and the show type is stored on
 * the base class. Filtering queries by company and reports an empty result with a toast.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

/**
 * Exhibitor rows: company and booth; filtered by company. Rows are clickable only when exhibitor
 * details are configured.
 */
public class ExhibitorRowCursorAdapter extends QMCursorAdapter {

	private TextView mCompanyTextView;

	public ExhibitorRowCursorAdapter(Context context, Cursor c, int layout, int showType, boolean allowListItemClick) {
		super(context, c, layout, allowListItemClick);
		// Stored on the base class, where getShowType returns it.
		setShowType(showType);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Exhibitor exhibitor = new Exhibitor(cursor);
		// Kept so styleContents can color the company name after binding.
		mCompanyTextView = (TextView) view.findViewById(R.id.exhibitorRowCompany);
		TextUtility.setText(mCompanyTextView, exhibitor.getString(Exhibitor.Company));
		TextUtility.setText((TextView) view.findViewById(R.id.exhibitorRowBooth), exhibitor.getString("boothNumber"));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getPrimaryColor());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint becomes "", so the company query always gets a string.
		Cursor cursor = Exhibitor.getExhibitorsListFilterByCompany(constraint == null ? "" : constraint.toString());
		// Runs off the UI thread; only a count of 0 posts the toast.
		sendMessageHandle(cursor.getCount());
		return cursor;
	}
}
