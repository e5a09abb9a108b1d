/*
 * Lists all documents and lets the user add or remove a document as a favourite for the current
 * attendee through two dialogs. The dialog ids come from ParentActivity, and both dialogs use
 * ParentRowCursorAdapter.DOCUMENT_TAG as the document key. Each button ends by calling
 * notifyDataSetChanged so that the rows redraw.
 */
package com.dralatix.conference.document;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.document.adapter.ParentRowCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class DocumentsActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        setupActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is rebuilt on every start, so favourites changed elsewhere show up when the
        // activity returns to the front.
        this.bindListViewContents(R.layout.documents_row);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case ParentActivity.DIALOG_ADD_DOCUMENT:

                dialog = ActivityUtility.getAlertDialogBuilder(this)
                	.setTitle("Add the document in your Documents")
                        .setMessage(TextUtility.getTextFromResource(this,
                                R.string.MyFavourites_addToMyFavouritesMessage) +
                                "Document")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                int which) {
                            
                            // This looks up any existing favourite for this document and attendee;
                            // an empty _id means none exists yet.
                            String foreignKey_id = new MyFavourite(
                                ParentRowCursorAdapter.DOCUMENT_TAG,
                                User.getUserAttendeeId(),
                                Document.class.getSimpleName()).getString("_id");
                            // A favourite is created only when none is found, so pressing Ok twice
                            // adds no duplicate record.
                            if (TextUtils.isEmpty(foreignKey_id)) {
                                Document mDocument = new Document(
                                    ParentRowCursorAdapter.DOCUMENT_TAG);
                                MyFavourite myFav = MyFavourite.create(
                                    mDocument, User.getUserAttendeeId());
                                // A failed save is only printed, and the list still refreshes.
                                try {
                                    myFav.save();
                                    myFav.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cancel also refreshes, so a row's state redraws whichever button the
                            // user picks.
                            mDocumentAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                int which) {
                            mDocumentAdapter.notifyDataSetChanged();
                        }
                    }).show();
                break;
            case ParentActivity.DIALOG_REMOVE_DOCUMENT:

                dialog = ActivityUtility.getAlertDialogBuilder(this)
                	.setTitle("Remove the document in your Documents")
                            .setMessage(TextUtility.getTextFromResource(this,
                                R.string.MyFavourites_addToMyFavouritesMessage) +
                                "Document")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {

                                // The favourite is marked inactive rather than deleted, using the
                                // same three-part key as the lookup in the add dialog.
                                MyFavourite myFav = new MyFavourite(
                                    ParentRowCursorAdapter.DOCUMENT_TAG,
                                    User.getUserAttendeeId(),
                                    Document.class.getSimpleName());

                                try {
                                    myFav.inactivate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mDocumentAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                int which) {
                            mDocumentAdapter.notifyDataSetChanged();
                        }
                    }).show(); 

                break;
            default:
                // Any other dialog id is passed to the parent class.
                dialog = super.onCreateDialog(id);

                break;
        }
        return dialog;
    }
}
