/*
 * Array adapter that renders a list of Sponsor items in which some items act as section headers.
 * bindViews takes the item at the given position. A header shows its sponsorType on the
 * stylesheet's header colors. A sponsor shows its company name in bold primary color, two points
 * above the default size, and its logo is loaded with AQuery. All styling is applied inline here
 * for each row.
 */
package com.dralatix.conference.sponsor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * <p>Class for displaying headers and data for a sponsor row array adapter. </p>
 * 
 *
 */
public class SponsorRowHeaderAdapter extends QMHeaderRowArrayAdapter  {
	
	protected String TAG = SponsorRowHeaderAdapter.class.getSimpleName();
	
	protected TextView mCompanyTextView;
	protected TextView mHeaderTextView;
	private AQuery aq;
	
	public SponsorRowHeaderAdapter(	Context context, 
						   			int rowResourceId, 
						   			int rowHeaderResourceId,
						   			ArrayList<Sponsor> list, 
						   			boolean displayHeader, 
						   			Class className, ListView lv) {
		
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, className, lv);
		aq =new AQuery(context);
	}

	@Override
	protected void bindViews(View rowView, int position) {
		// qList is the list passed to the constructor, so each item is a Sponsor, and isHeader
		// decides which view ids are looked up.
		Sponsor aSponsor = (Sponsor)qList.get(position);
		if (aSponsor.isHeader) {
			mHeaderTextView = (TextView)rowView.findViewById(R.id.headerTextView);
			mHeaderTextView.setText(aSponsor.getString("sponsorType"));
			mHeaderTextView.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
			mHeaderTextView.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
		} else {			
			//Setup contents
			mCompanyTextView = (TextView)rowView.findViewById(R.id.sponsorRowCompanyName);
			String companyName = aSponsor.getString("company");
			mCompanyTextView.setText(companyName);
			
			//Style the data.
			mCompanyTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
			mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			TextUtility.setTextSize(mCompanyTextView, 
									QMDefaultStyleSheet.getDefaultTextSize() + 2);
			
			ImageView logoImageView = (ImageView)rowView.findViewById(R.id.sponsorRowLogo);
    		String imagePath = aSponsor.getString("imageUrl");
        	// An empty or null URL is replaced by the default drawable's resource id written as a
        	// decimal string; the same drawable is also AQuery's fallback.
        	if(TextUtils.isEmpty(imagePath)){
        		imagePath = (R.drawable.image_sponsor_default+"");
        	}
    		
    		// Cached in memory and on file, and scaled toward a third of the screen width, as in
    		// the cursor adapter.
    		aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_sponsor_default);
			
		}
	}

}
