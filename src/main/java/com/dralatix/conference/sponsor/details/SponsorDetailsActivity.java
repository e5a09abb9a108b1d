/*
 * Sponsor details screen that uses the sponsor_details1 layout and shows the description as HTML
 * in a WebView instead of plain text. onCreate lets the parent load the sponsor, sets the layout,
 * and then runs setup, binding and styling in that order, since each step needs the views found by
 * the one before.
 */
package com.dralatix.conference.sponsor.details;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SponsorDetailsActivity extends ParentDetailsActivity  {
	
	private WebView mDescriptionWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//setContentView
		setContentView(R.layout.sponsor_details1);
		
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		//Setup the web view
		mDescriptionWebView = (WebView)findViewById(R.id.sponsorDetailsDescriptionWebView);    
        // Transparent so the layout behind the description shows through.
        mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        mDescriptionWebView.setVisibility(View.VISIBLE); // visible
        
	}
	
	@Override
	protected void bindContents(){
		//The parent sets up most of the content.
		super.bindContents();
		
		//Set the HTML string for description to web view
		String htmlText = TextUtility.getHTMLStringContentForMobileWebView(mDetailObject.getString("description"), Globals.STYLE.SECONDARY_RGB_COLOR);
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", htmlText, "text/html", "utf-8", "www.fake.com");
		
		
		//Override the default link handling
		mDescriptionWebView.setWebViewClient(new WebViewClient(){
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	        	// Every link tapped in the description opens in the device browser; returning true
	        	// stops the WebView from loading it itself.
	        	ActivityUtility.openInDeviceBrowser(SponsorDetailsActivity.this, url);
	            return true;
	        }
		});
		
		// The parent filled this view with the same description; hiding it leaves only the WebView
		// copy on screen.
		descriptionTextView.setVisibility(View.GONE);
	}
}
