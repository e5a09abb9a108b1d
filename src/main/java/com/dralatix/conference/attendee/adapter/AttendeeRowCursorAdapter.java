/*
 * Binds attendee cursor rows and can add a profile picture loaded through AQuery. The
 * four-argument constructor passes true and shouldDisplayHeader to the base class as its last two
 * arguments. It also builds one centred toast. The six-argument constructor delegates to it and
 * then records whether images are shown.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Attendee;

public class AttendeeRowCursorAdapter extends ParentRowCursorAdapter implements Filterable{
    protected Context context;
    protected ImageView mProfileImageView;
    /**
     * Stays false unless the six-argument constructor sets it, so adapters made with the
     * four-argument constructor hide the image view.
     */
    private boolean mShowImage;
    protected AQuery aq;
    protected Toast toast;

    public AttendeeRowCursorAdapter(Context context, Cursor c, int rowContainerLayoutResource, boolean shouldDisplayHeader) {
        super(context, c, rowContainerLayoutResource,  true, shouldDisplayHeader);
        aq = new AQuery(context);
        // Only one toast instance with fixed text is made per adapter.
        toast = Toast.makeText(context, "No Results", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    }
    
    public AttendeeRowCursorAdapter(Context context, Cursor c, int rowContainerLayoutResource, ListView listView, boolean shouldDisplayHeader, boolean mShowImage) {
       this(context, c, rowContainerLayoutResource, shouldDisplayHeader);
       this.mShowImage = mShowImage;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        Attendee attendee = new Attendee(cursor);
        mProfileImageView = (ImageView) view.findViewById(R.id.attendeeRowImage);
        if (mShowImage) {
            // Arguments in order: URL, memory cache on, file cache on, target width 0 (no
            // downscaling), the default attendee drawable as fallback when loading fails, no
            // preset bitmap, and a fade-in animation.
            aq.id(mProfileImageView).image(attendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, AQuery.FADE_IN);
        } else {
            mProfileImageView.setVisibility(View.GONE);
        }
    }
    
}
