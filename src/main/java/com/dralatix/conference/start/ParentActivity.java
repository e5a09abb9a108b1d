/*
 * Base activity for the main launcher screen, which pages one icon button per configured
 * component. onCreate finds the header, pager and indicator views, then works out the vertical
 * pixels left for the icon pages. It subtracts the header logo, the page indicator (only when the
 * icons need more than one page) and the banner ad view, and stores the result and a tablet flag
 * in shared preferences. It also starts the database update service and a background message
 * updater, then builds the icon pager through layoutButtons. Subclasses supply the click listener
 * every icon shares. onStart, onStop and onDestroy start and stop the cache service, banner
 * rotation and message updater.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundMessageUpdater;
import com.dralatix.utility.QMSharePreferenceUtility;
import com.dralatix.webservice.WebServiceCacheService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public abstract class ParentActivity extends QMFragmentActivity implements RotatingBannerAds.BannerAdCallback{

	protected ViewPager mMainIconPager;
	protected CirclePageIndicator mIndicator;
	protected ImageView mMainHeaderView;
	protected RelativeLayout mMainContentView;
	protected ImageView mBannerAdImageView;
	protected RotatingBannerAds mBanners;
	/**
	 * Shared by every instance, as it is static; no code shown here reads or writes it.
	 */
	protected static boolean firstStart = true;
	protected BackgroundMessageUpdater mMessageUpdater;


	//new image icon pager
	protected MainIconPagerAdapter mAdapter;
	/**
	 * Built once by getMainScreenMainIconButtons and handed to the pager adapter; null until then.
	 */
	protected ArrayList<ViewGroup> mainIconViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		//screen dimensions
		ActivityUtility.getWindowHeight(this);
		// The returned sizes are not kept here; the window height is read again below for the
		// space calculation.
		ActivityUtility.getWindowWidth(this);

		//various UI elements
		mMainIconPager = (ViewPager) findViewById(R.id.horizontalPager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
		// mMainHeaderView must be assigned before getMainLogoHeight runs two lines down, as that
		// method reads its drawable.
		mMainHeaderView = (ImageView) findViewById(R.id.mainHeaderView);

		//app usable window area calculation.
		int pixesAvailable = ActivityUtility.getWindowHeight(this);
		pixesAvailable -= getMainLogoHeight();

		// isDeviceATablet removes its test WebView from the layout, so it can run only once per
		// inflated layout.
		QMSharePreferenceUtility.putBooleanSharedPreferences(this, "deviceIsTablet", isDeviceATablet());

		// The indicator counts only when the icons spill past one page; e.g. with 12 components
		// and 9 icons per page it stays and its height is subtracted, while with 6 it is hidden
		// and its height is not.
		if(Globals.components.size() > ActivityUtility.getTotalNumberOfIconsPerPage()){
			pixesAvailable -= mIndicator.getLayoutParams().height;
		}else{
			mIndicator.setVisibility(View.INVISIBLE);

		}

		// Starts the service that is responsible for updating the main database
		startService(new Intent( this,NewDatabaseUpdateService.class));
		
		mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
		enableBannerAd(Globals.SETTINGS.BANNER_AD_ENABLED);
		// The banner's height is subtracted whenever the view is in the layout, even when the ad
		// is disabled and the view is GONE.
		if(mBannerAdImageView != null)
			pixesAvailable -= mBannerAdImageView.getLayoutParams().height;

		//Set up a new update service to run in the background all the time while active.
		mMessageUpdater = new BackgroundMessageUpdater(getApplicationContext());
		// Runs until onDestroy stops it.
		mMessageUpdater.startMessageUpdate();

		
		// Example: a 1280 px window, a 200 px logo, a 30 px indicator and a 100 px banner leave
		// 950 stored. Readers must use the key spelled exactly as here.
		QMSharePreferenceUtility.putIntSharedPreferences(this, "pixelsAvaialble", pixesAvailable);
		layoutButtons();
	}

	

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * When enabled, this activity is registered as the banner click callback; rotation itself
	 * starts only in onStart.
	 */
	private void enableBannerAd(boolean enabled) {
		if (enabled) {
			
			mBanners = new RotatingBannerAds(this, mBannerAdImageView,
					"", this);
			mBannerAdImageView.setVisibility(View.VISIBLE);
		} else {
			mBannerAdImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only on the first call made while the "firstOnActivityResult" preference is
	 * true, then clears it, so every later call returns false.
	 */
	protected boolean isFirstApplicationStart() {
		boolean firstStart = false;
		boolean firstTime = QMSharePreferenceUtility.getBooleanSharedPreferences(this,
				"firstOnActivityResult");

		if (firstTime) {
			QMSharePreferenceUtility.putBooleanSharedPreferences(this,
					"firstOnActivityResult", false);
			firstStart = true;
		}
		return firstStart;
	}

	/**
	 * Sets up the basic buttons on the main screen of the application.
	 * These buttons are placed in a pager with a page indicator.
	 */
	private void layoutButtons(){

		//if views is empty, then map each icon button into the mainIconViews as viewgroup
		getMainScreenMainIconButtons();

		//construct the pager holding the main icons
		mAdapter = new MainIconPagerAdapter(getSupportFragmentManager(), mainIconViews);

		// The adapter is set before the indicator is bound, because the indicator reads its pages
		// from the pager's adapter.
		mMainIconPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mMainIconPager);

		//set colors
		mIndicator.setFillColor(QMDefaultStyleSheet.getPrimaryColor());
		mIndicator.setPageColor(QMDefaultStyleSheet.getSecondaryColor());
		mIndicator.setStrokeColor(QMDefaultStyleSheet.getSecondaryColor());
	}
	
	
	/**
	 * Builds the icon views lazily on the first call and returns the same list afterwards, so any
	 * later change to Globals.components is not reflected.
	 */
	protected ArrayList<ViewGroup> getMainScreenMainIconButtons() {
		if(mainIconViews == null){
			// Inflate one icon view per component.
			ArrayList<QMComponent> comps = Globals.components;
			int compsSize = comps.size();
			final LayoutInflater inflater = getLayoutInflater();
			
			mainIconViews = new ArrayList<ViewGroup>();
			
			for (int i = 0; i < compsSize; i++) {
				QMComponent comp = comps.get(i);
				
				ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.main_icon, null);
				Button iv = (Button) vg.findViewById(R.id.main_icon_image);
				// The tag is the index into Globals.components, not into mainIconViews; a skipped
				// component leaves the two out of step, so click handlers should resolve the
				// component through the tag.
				iv.setTag(i);
												
				TextView tv = (TextView) vg.findViewById(R.id.main_icon_name);
				if(comp.icon == null){
					try {
						// Thrown and caught at once only so the log entry carries a stack trace;
						// after killAppInDebug returns, the component is skipped and gets no view.
						throw new NullPointerException("The component ICON IS NULL for the className='"+comp.className+"'");
					} catch (Exception e) {
						Log.e("MainEventActivity -> ParentActivity", "Failed Loading 'application.xml'", e);
						Globals.killAppInDebug();
					}
				}else{
					int imageRsId = getResources().getIdentifier(comp.icon, "drawable" ,getPackageName());
					// getIdentifier returns 0 when no drawable has that name.
					if(imageRsId != 0){
						iv.setBackgroundResource(imageRsId);
					}else{
						imageRsId = getResources().getIdentifier(comp.icon, "drawable" ,getPackageName());
						iv.setBackgroundResource(imageRsId);
					}
					tv.setText(comp.title);
					tv.setTextColor(Color.BLACK);
				
					iv.setOnClickListener(buttonResponder());
					
					mainIconViews.add(vg);
				}
				
				
			}
		
		}
		return mainIconViews;
	}

	private boolean isDeviceATablet() {
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.layout);
		WebView qWV = (WebView) mainLayout.findViewById(R.id.tabletTestWebview);
		qWV.setVisibility(View.VISIBLE);
		String userAgentString = qWV.getSettings().getUserAgentString();
		qWV.setVisibility(View.GONE);
		mainLayout.removeView(qWV);
		// Only a user agent without "mobile" counts as a tablet.
		return (userAgentString.toLowerCase().contains("mobile")) ? false : true;
	}

	/**
	 * Click listener shared by all main icon buttons.
	 */
	protected abstract View.OnClickListener buttonResponder();

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The cache service and banner rotation start only when swapDatabase returns true.
		if (Database.swapDatabase()) {
			// Start the Cache Service
			startService(new Intent(this,
					WebServiceCacheService.class));
			if (mBanners != null) {
				mBanners.startRotate();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBanners != null) {
			// Pairs with startRotate in onStart, so the banner does not rotate while the screen is
			// hidden.
			mBanners.stopRotate();
		}
	}

	@Override
	public void onBannerAdClick(String bannerId, String title, String url) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the updater that onCreate started.
		mMessageUpdater.stopMessageUpdate();
	}

	/**
	 * Height of the main header image, falling back to its background
	 * when no image drawable is set.
	 */
	private int getMainLogoHeight() {
		// Takes the header image drawable's intrinsic height and falls back to the background
		// drawable's. A drawable with no intrinsic size reports -1, which would add a pixel to the
		// space computed in onCreate.
		int mainBackgroundDrawableHeight;
		Drawable mainBg = null;
		if ((mainBg = mMainHeaderView.getDrawable()) != null) {
			mainBackgroundDrawableHeight = mainBg.getIntrinsicHeight();
		} else {
			mainBackgroundDrawableHeight = mMainHeaderView.getBackground()
					.getIntrinsicHeight();
		}
		return mainBackgroundDrawableHeight;
	}
}
