/*
 * Cursor row adapter for documents, with the binding logic in the static bindDocument so the array
 * adapter reuses it. The row's tag becomes its _id and its title is filled. Only for the briefcase
 * listing, an icon shows whether the document is one of the user's favourites. Tapping that icon
 * records the documentId in DOCUMENT_TAG and may open the add or remove dialog.
 */
package com.dralatix.conference.document.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.TextUtility;

/**
 * Base of the document row adapters: the title, and with TypeListing ICON_ADD_TO_MY_BRIEFCASE an
 * add or remove icon that asks (dialog 1 or 2 of the screen) to change the user's favourites.
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

	/** The documentId of the row whose icon was tapped last. */
	public static String DOCUMENT_TAG;

	/**
	 * Dialog ids passed to Activity.showDialog; the screen using this adapter must handle them.
	 */
	public static final int DIALOG_ADD_DOCUMENT = 1;
	public static final int DIALOG_REMOVE_DOCUMENT = 2;

	protected String mTypeListing = "";
	/**
	 * Whether icon taps open a dialog; false only records DOCUMENT_TAG.
	 */
	protected boolean mShowDialog;
	/**
	 * The title of the row bound last, which styleContents colors; this relies on the base class
	 * binding before styling.
	 */
	private TextView mTitleTextView;

	public ParentRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true);
	}

	public void setTypeListing(String typeListing) {
		// Null becomes "", which bindDocument treats like any non-briefcase listing.
		mTypeListing = typeListing == null ? "" : typeListing;
	}

	public void setShowDialog(boolean showDialog) {
		mShowDialog = showDialog;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		bindDocument(view, new Document(cursor), mTypeListing, mShowDialog);
		mTitleTextView = (TextView) view.findViewById(R.id.documentRowTitle);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
	}

	/** Binds a documents_row view: its tag is the document's _id. */
	static void bindDocument(View view, Document document, String typeListing, final boolean showDialog) {
		// The tag is the row's _id as a long.
		view.setTag(document.getLong("_id"));
		TextUtility.setText((TextView) view.findViewById(R.id.documentRowTitle), document.getString(Document.Title));
		ImageView icon = (ImageView) view.findViewById(R.id.documentRowIcon);
		// Any other listing, including empty, hides the icon and skips the favourite lookup. GONE
		// also clears an icon left on a recycled row.
		if (!Document.TYPE_LISTING.ICON_ADD_TO_MY_BRIEFCASE.name().equals(typeListing)) {
			icon.setVisibility(View.GONE);
			return;
		}
		final String documentId = document.getString(Document.DocumentId);
		// The favourite is keyed by documentId, the current attendee and the type name "Document".
		MyFavourite favourite = new MyFavourite(documentId, User.getUserAttendeeId(), Document.class.getSimpleName());
		// Read once per bind. The listener below captures this value, so the dialog and icon
		// reflect the state at the last bind until the list is rebound.
		final boolean isFavourite = favourite.exists();
		favourite.invalidate();
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(isFavourite ? R.drawable.button_remove : R.drawable.button_add);
		icon.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Set on every tap, even when no dialog follows.
				DOCUMENT_TAG = documentId;
				// The view's context must be an Activity. A favourite opens the remove dialog,
				// otherwise the add dialog.
				if (showDialog) {
					((Activity) v.getContext()).showDialog(isFavourite ? DIALOG_REMOVE_DOCUMENT : DIALOG_ADD_DOCUMENT);
				}
			}
		});
	}
}
