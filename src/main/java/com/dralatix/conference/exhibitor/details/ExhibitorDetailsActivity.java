/*
 * Exhibitor details: after the parent's binding, it shows the exhibitor's logo when there is one.
 * When a url is also present, tapping the logo reports the tap and opens the site in the device
 * browser.
 */
package com.dralatix.conference.exhibitor.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.ihg2012.R;
import com.dralatix.utility.ActivityUtility;

/**
 * The exhibitor details screen (details type ExhibitorDetails): the parent's details, with the
 * exhibitor's logo, which opens its website.
 */
public class ExhibitorDetailsActivity extends ParentDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, so views looked up afterwards exist.
		setContentView(R.layout.exhibitor_details);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		final String logoUrl = mDetailObject.getString("logoUrl");
		// Without a logoUrl the image view is left as the layout has it, with no click listener.
		if (!TextUtils.isEmpty(logoUrl)) {
			mExhibitorLogoImageView.setVisibility(View.VISIBLE);
			// Target width 0 loads the image without downsampling; the default sponsor image is
			// the fallback.
			aq.id(mExhibitorLogoImageView).image(logoUrl, true, true, 0, R.drawable.image_sponsor_default);
			final String url = mDetailObject.getString("url");
			if (!TextUtils.isEmpty(url)) {
				mExhibitorLogoImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap is reported before the browser opens.
						imageViewClicked(url);
						ActivityUtility.openInDeviceBrowser(ExhibitorDetailsActivity.this, url);
					}
				});
			}
		}
	}
}
