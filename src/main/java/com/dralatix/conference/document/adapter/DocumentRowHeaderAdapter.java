/*
 * Array adapter for documents mixed with header rows. Headers show their CategoryType; other rows
 * are bound like the cursor rows, through ParentRowCursorAdapter.bindDocument.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Document;

import java.util.ArrayList;

/**
 * Document rows of a list of documents, with category headers.
 */
public class DocumentRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	/**
	 * Passed to bindDocument, which shows the icon only when this equals
	 * ICON_ADD_TO_MY_BRIEFCASE's name; empty hides it.
	 */
	public String mTypeListing = "";
	/**
	 * A string: only exactly "true" lets icon taps open dialogs; null or any other text acts as
	 * false.
	 */
	public String mShowDialog;

	@SuppressWarnings("rawtypes")
	public DocumentRowHeaderAdapter(Context context, int layout, int headerLayout, ArrayList<Document> list,
			boolean displayHeader, Class className, ListView lv) {
		super(context, layout, headerLayout, list, displayHeader, className, lv);
	}

	@Override
	protected void bindViews(View view, int position) {
		// isHeader is read directly from the Document here, unlike the base class's reflective
		// check.
		Document document = (Document) qList.get(position);
		if (document.isHeader) {
			TextView header = (TextView) view.findViewById(R.id.headerTextView);
			header.setText(document.getString(Document.CategoryType));
			header.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
		} else {
			ParentRowCursorAdapter.bindDocument(view, document, mTypeListing, "true".equals(mShowDialog));
		}
	}
}
