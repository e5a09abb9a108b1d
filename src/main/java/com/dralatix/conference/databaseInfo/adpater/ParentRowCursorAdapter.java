/*
 * Binds each cursor row of a database list to a row view that shows only the entry's full name,
 * rendered from HTML, with both subtitle views hidden. bindContents wraps the row in a
 * DatabaseInfo, looks up the three text views and stores them in the fields, and then calls
 * styleContents, which colours the views through those same fields.
 */
package com.dralatix.conference.databaseInfo.adpater;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {

    protected TextView mTitleTextView;
    protected TextView mSubtitle1TextView;
    protected TextView mSubtitle2TextView;

    public ParentRowCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick) {
        super(context, c, layout, autoRequery, allowListItemClick);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        DatabaseInfo databaseInfo = new DatabaseInfo(cursor);

        // The fields are reassigned on every bind, so between calls they point at the views of the
        // row bound most recently.
        mTitleTextView      = ((TextView)view.findViewById(R.id.databaseInfoRowTitle));
        mSubtitle1TextView = ((TextView)view.findViewById(R.id.databaseInfoRowSubtitle1));
        mSubtitle2TextView = ((TextView)view.findViewById(R.id.databaseInfoRowSubtitle2));


        // styleContents reads the fields assigned just above, so it must run after the lookups;
        // moved earlier, it would colour the previous row's views or null ones.
        styleContents();
        TextUtility.setText(mTitleTextView,Html.fromHtml(databaseInfo.getString("fullName")));
        // The subtitles are coloured but always hidden, so each row shows the title alone.
        mSubtitle1TextView.setVisibility(View.GONE);
        mSubtitle2TextView.setVisibility(View.GONE);


    }

    @Override
    protected void styleContents() {
        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mSubtitle1TextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mSubtitle2TextView, QMDefaultStyleSheet.getSecondaryColor());
    }
}
