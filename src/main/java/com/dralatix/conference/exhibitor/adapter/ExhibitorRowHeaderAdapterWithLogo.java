/*
 * Array adapter for exhibitors with header rows. A header shows its "company" value in the header
 * color. Other rows show the company name in bold primary color and load the logo through AQuery.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

/**
 * Exhibitor rows with company name and logo, under headers of the company's first letters.
 */
public class ExhibitorRowHeaderAdapterWithLogo extends QMHeaderRowArrayAdapter {

	/**
	 * One AQuery per adapter, reused for every logo load.
	 */
	private final AQuery aq;

	@SuppressWarnings("rawtypes")
	public ExhibitorRowHeaderAdapterWithLogo(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<Exhibitor> list, boolean displayHeader, Class className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, className, lv);
		aq = new AQuery(context);
	}

	@Override
	protected void bindViews(View rowView, int position) {
		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		// The Exhibitor's own isHeader field decides the layout content here, matching the layout
		// the base class chose.
		if (exhibitor.isHeader) {
			TextView header = (TextView) rowView.findViewById(R.id.headerTextView);
			header.setText(exhibitor.getString("company"));
			header.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
		} else {
			TextView company = (TextView) rowView.findViewById(R.id.exhibitorRowCompanyName);
			company.setText(exhibitor.getString("company"));
			company.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
			// Color and typeface are set on every bind because rows are recycled.
			company.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			ImageView logo = (ImageView) rowView.findViewById(R.id.exhibitorRowLogo);
			// AQuery caches the logo in memory and on file, downsamples it to a third of the
			// screen width, and shows image_sponsor_default when loading fails.
			aq.id(logo).image(exhibitor.getString("logoUrl"), true, true, Globals.CUSTOM.SCREEN_WIDTH / 3, R.drawable.image_sponsor_default);
		}
	}
}
