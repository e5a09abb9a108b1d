/*
 * Base screen for one sponsor's details: it loads the sponsor named by the "ID" extra, finds the
 * detail views, fills them and colors them. It sets no content view itself. A subclass sets the
 * layout after onCreate and then calls setupActivity, bindContents and styleViews in that order,
 * because each step uses the view fields set by the step before. Taps on the website, e-mail and
 * phone links come back through the TextUtilsCallback methods, which report analytics with the
 * sponsor's object id. An e-mail tap also sets a flag that onStart uses to report the compose view
 * closing.
 */
package com.dralatix.conference.sponsor.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback {
	
	//Display
	protected ImageView sponsorLogoImageView;
	protected TextView companyNameTextView;
	protected TextView companyURLTextView;
	protected TextView contactNameTextView;
	protected TextView contactEmailTextView;
	protected TextView contactPhoneTextView;
	protected TextView descriptionTextView;
	protected TextView addressTextView;
	protected ViewGroup contactHeaderView;
	protected TextView boothNumberTextView;
	/**
	 * True from an e-mail link tap until the next onStart.
	 */
	private boolean mEmailClicked = false;
	
    protected AQuery aq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Load the sponsor by its id
		long _Id = getIntent().getExtras().getLong("ID");
		mDetailObject = new Sponsor(_Id);
		aq =new AQuery(this);
	}
	
	@Override
	public void onStart() {
		// Returning here after an e-mail tap reports the compose view's "Disappear" once, then
		// clears the flag so later restarts do not report it again.
		if(mEmailClicked) {
			reportAnalytics("SponsorComposeEmailView", "Disappear");
			mEmailClicked = false;
		}
		super.onStart();
	}
	
	/**
	 * Must run after the layout is set, since every lookup below reads views from it.
	 */
	@Override
	protected void setupActivity(){
		//Setup general objects in the details activity
		//setContentView(R.layout) has already been done.
		super.setupActivity();
		
		//Setup page
		sponsorLogoImageView  = (ImageView)findViewById(R.id.sponsorDetailsCompanyLogo);
		companyNameTextView  = (TextView)findViewById(R.id.sponsorDetailsCompanyName);
		companyURLTextView  = (TextView)findViewById(R.id.sponsorDetailsCompanyURL);
		contactNameTextView  = (TextView)findViewById(R.id.sponsorDetailsContactName);
		contactEmailTextView  = (TextView)findViewById(R.id.sponsorDetailsEmail);
		contactPhoneTextView  = (TextView)findViewById(R.id.sponsorDetailsPhone);
		descriptionTextView  = (TextView)findViewById(R.id.sponsorDetailsDescription);
		addressTextView  = (TextView)findViewById(R.id.sponsorDetailsAddress);
		contactHeaderView  = (ViewGroup)findViewById(R.id.sponsorContactHeading);
		boothNumberTextView = (TextView)findViewById(R.id.sponsorDetailsBoothNumber);
	}
	
	@Override
	protected void styleViews() {
		//Style the text colors
		TextUtility.setTextColor(companyNameTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(companyURLTextView, Color.WHITE);
		TextUtility.setTextColor(contactNameTextView, Color.BLACK);
		TextUtility.setTextColor(contactEmailTextView, Color.WHITE);
		TextUtility.setTextColor(contactPhoneTextView, Color.WHITE);
		TextUtility.setTextColor(descriptionTextView, Color.BLACK);
		TextUtility.setTextColor(boothNumberTextView, Color.BLACK);
		TextUtility.setTextColor(addressTextView, Color.BLACK);
	}
	
	@Override
	protected void bindContents(){
		
		// Populate the fields (listed above) with the Sponsor details
		
		TextUtility.setText(companyNameTextView, mDetailObject.getString("company"));
		// The URL is both the link text and the target; this activity is passed as the callback,
		// so a tap reaches urlClicked.
		TextUtility.setClickableTextViewToURL(companyURLTextView,
				mDetailObject.getString("url"), mDetailObject.getString("url"),
				Color.WHITE, this, false, this);

		// A booth such as "12" shows as "Booth Number : 12"; an empty value hides the view.
		if(!TextUtils.isEmpty(mDetailObject.getString("boothNumber"))){
			TextUtility.setText(boothNumberTextView, "Booth Number : " + mDetailObject.getString("boothNumber"));
		}else{
			boothNumberTextView.setVisibility(View.GONE);
		}
		
		//Contact Name
		String contactName = ((Sponsor)mDetailObject).getContactFullName();
		// A name made only of spaces counts as empty and hides the whole contact heading.
		if(contactName.trim().length() == 0){
			contactHeaderView.setVisibility(View.GONE);
		}else{
			TextUtility.setSectionHeaderView(contactHeaderView, "Contact", Color.BLACK, 16.0f);
		}
		TextUtility.setText(contactNameTextView, ((Sponsor)mDetailObject).getContactFullName());
		// Taps on these links report analytics through emailClicked and phoneClicked below.
		TextUtility.setClickeableEmailTextView(contactEmailTextView, "E-mail", mDetailObject.getString("contactEmail"), Color.WHITE, this, false, this);
		TextUtility.setClickeablePhoneNumberTextView(contactPhoneTextView, "Call", mDetailObject.getString("contactPhone"), Color.WHITE, this, false, true, this);
		
		//Description/Address
		TextUtility.setText(descriptionTextView, mDetailObject.getString("description"));
		TextUtility.setText(addressTextView, TextUtility.formatAddress(mDetailObject.getString("contactStreet"),
															 mDetailObject.getString("contactCity"),
															 ", "+mDetailObject.getString("contactState"),
															 mDetailObject.getString("contactCountry"),
															 mDetailObject.getString("contactPostalCode")));		
		
		//Hide the address.
		TextUtility.setTextVisibility(addressTextView, View.GONE);
        
        
        //Set the Image url for logo to image view
    	if(TextUtils.isEmpty(mDetailObject.getString("imageUrl"))){
    		// Without an imageUrl the logo is hidden; otherwise it is made visible and loaded with
    		// width 0, with the default drawable as fallback.
    		sponsorLogoImageView.setVisibility(View.GONE);
    	}else{
    		sponsorLogoImageView.setVisibility(View.VISIBLE);
    		aq.id(sponsorLogoImageView).image(mDetailObject.getString("imageUrl"), true, true, 0, R.drawable.image_sponsor_default);
    	}
	}
	
	@Override
	public String[] getAnalyticsParams() {
		// A single parameter: the sponsor's object id.
		String [] analyticsParams = {mDetailObject.getObjectId()};
		return analyticsParams;
	}

	@Override
	public void emailClicked(String email) {
		reportAnalytics("SponsorComposeEmailView", mDetailObject.getObjectId());
		// Read and cleared by onStart when the screen comes back.
		mEmailClicked = true;
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("SponsorPhone", mDetailObject.getObjectId());
	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("SponsorWebSite", mDetailObject.getObjectId());
	}
}
