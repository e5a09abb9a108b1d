/*
 * Shows one exhibitor's details, loading an Exhibitor record from the launching intent's "ID"
 * extra, writing its fields into views and hiding each section whose data is empty. setupActivity
 * looks up the views, and styleViews and bindContents use them, so it must run before either.
 * onResume reloads the record and sets three bar buttons: a document viewer button, a favourites
 * add/remove toggle and a map button. The favourites flow runs from the centre button's listener,
 * through a login check and a confirm dialog, to addRemoveToMyFavourites, which checks the stored
 * favourite again and flips the button. The mEmailClicked flag is shared by emailClicked and
 * onStart, so a return from the email composer is reported.
 */
package com.dralatix.conference.exhibitor.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.myFavourites.MyFavouritesActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Implements the TextUtility and BitmapDrawableUtility callbacks so that clicks on the email,
 * phone, URL and image links set up in bindContents come back here as analytics events.
 */
public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback, BitmapDrawableUtility.BitmapDrawableUtilityCallback {
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; any other id falls through to
	 * the superclass there.
	 */
	protected static final int DIALOG_ADD_TO_MY_FAVOURITE	= 233;
	protected static final int DIALOG_REMOVE_FROM_MY_FAVOURITE	= 234;
	protected static final int DIALOG_LOGIN_ALERT = 235;
	protected static final int DIALOG_MAP_IT_PROGRESS = 33453;
	
	
	
	private static final String TAG = ParentDetailsActivity.class.getName();
	
	
	protected ImageView 	mExhibitorLogoImageView;
	protected TextView 		mCompanyNameTextView,
							mBoothNumberTextView,
							mAddressTextView,
							mContactEmailTextView,
							mContactPhoneTextView,
							mContactNameAndTitleTextView,
							mUrlTextView;
	
	protected Landmark mExhibitorLandmark;
	
	protected Button		mMapButton;
	
	protected AQuery 		aq;
	
	protected WebView mDescriptionWebView;
	
	protected ViewGroup mAddressHeadingView;
	
	protected TextView	mBoothNumberHeadingTextView;
	
	protected ViewGroup mDescriptionHeadingView;
	
	protected ViewGroup mContactHeadingView;
	
	protected ViewGroup mDocumentsHeadingView;
	
	protected ViewGroup mWebsiteHeadingView;
	
	/**
	 * Set by emailClicked and read and cleared in onStart, so the "Disappear" event is sent once
	 * per email click, when the screen shows again.
	 */
	private boolean mEmailClicked = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The launcher must supply extras, because getExtras() is dereferenced at once; if the
        // "ID" key is missing, Bundle.getLong returns 0.
        long _id = getIntent().getExtras().getLong("ID");
        mDetailObject = new Exhibitor(_id);
        
        aq = new AQuery(this);
    }
    
    @Override
    public void onStart() {
    	// onStart also runs when the user comes back from the email app, so the flag limits this
    	// report to returns that follow an email click.
    	if (mEmailClicked) {
    		reportAnalytics("ExhibitorComposeEmailView", "Disappear");
    		mEmailClicked = false;
    	}    	
        super.onStart();
    }
    
    @Override
    protected void setupActivity(){
    	super.setupActivity();
    	
    	mExhibitorLogoImageView = (ImageView)findViewById(R.id.exhibitorLogo);
    	mCompanyNameTextView = (TextView)findViewById(R.id.exhibitorName);
    	mBoothNumberHeadingTextView = (TextView)findViewById(R.id.boothNumberHeading);
    	mBoothNumberTextView = (TextView)findViewById(R.id.boothNumber);
    	// The casts need these layout ids to be LinearLayouts, or a ClassCastException is thrown,
    	// even though the fields are typed as ViewGroup.
    	mAddressHeadingView = (LinearLayout)findViewById(R.id.exhibitorAddressHeading);
    	mAddressTextView = (TextView)findViewById(R.id.address);
    	mDescriptionHeadingView = (LinearLayout)findViewById(R.id.exhibitorDescriptionHeading);
    	mDescriptionWebView = (WebView)findViewById(R.id.descriptionWebView);
    	mUrlTextView = (TextView)findViewById(R.id.exhibitorWebsiteUrl);
    	
    	mContactHeadingView = (LinearLayout)findViewById(R.id.exhibitorContactHeading);
    	mContactEmailTextView = (TextView)findViewById(R.id.exhibitorContactEmail);
    	mContactPhoneTextView = (TextView)findViewById(R.id.exhibitorContactPhoneNumber);
    	mContactNameAndTitleTextView = (TextView)findViewById(R.id.exhibitorContactNameAndTitle);
    	
    	mDocumentsHeadingView = (ViewGroup)findViewById(R.id.exhibitorDocumentsHeading);
    	mWebsiteHeadingView = (ViewGroup)findViewById(R.id.exhibitorWebsiteHeading);
    }
    
    @Override
    protected void styleViews(){
    	// The configured colour string must be in a form Color.parseColor accepts, such as
    	// "#RRGGBB", or it throws IllegalArgumentException.
    	mCompanyNameTextView.setTextColor(Color.parseColor(Globals.STYLE
				.PRIMARY_RGB_COLOR));
    	
    	mBoothNumberHeadingTextView.setTextColor(Color.BLACK);
    	mBoothNumberTextView.setTextColor(Color.BLACK);
    	mAddressTextView.setTextColor(Color.BLACK);
    	mContactNameAndTitleTextView.setTextColor(Color.BLACK);

    	// A fully transparent background lets the screen behind the WebView show through.
    	mDescriptionWebView.setBackgroundColor(0x00000000);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// The record is rebuilt on every resume, so the buttons below reflect the current data,
    	// not the copy built in onCreate.
    	long _id = getIntent().getExtras().getLong("ID");
        mDetailObject = new Exhibitor(_id);
    	
        // The favourites button is made visible only when a MyFavouritesActivity component is
        // configured with FavouriteType "Exhibitor"; otherwise its visibility stays as it was.
        if(Globals.componentsContain(MyFavouritesActivity.class)){
        	ArrayList<QMComponent> comps = Globals.getComponentsWithClass(MyFavouritesActivity.class);
        	if(comps != null){
        		for (QMComponent cmp : comps) {
        			if(cmp != null){
        				String type = cmp.getArgument("FavouriteType");
        				if(!TextUtils.isEmpty(type)){
        					if(type.equals("Exhibitor")){
        						centerMiddleBarButton.setVisibility(View.VISIBLE);
        					}
        				}        				
        			}
        		}
        	}
        }
        
		// A favourites button that is not GONE gets its add or remove look and listener from the
		// stored favourite state.
		if(centerMiddleBarButton.getVisibility() != View.GONE){
	        if(exhibitorIsInMyFavourites()){
	    		setCenterBarButtonToRemoveFromMyFavourites();
	    	}else{
	    		setCenterBarButtonToAddToMyFavourites();
	    	}
        }
        
        if(rightMiddleBarButton.getVisibility() != View.GONE){
        	// Looks up the map landmark by the Exhibitors table name and exhibitorId; the map
        	// button stays only when a row exists, and that row fills mExhibitorLandmark for
        	// onRightMiddleBarButtonClick.
        	Cursor exhibitorLandmark = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName(), mDetailObject.getString("exhibitorId"));
            manageCursor(exhibitorLandmark, TAG);
        	if(exhibitorLandmark.getCount()>0){//exists
        		rightMiddleBarButton.setVisibility(View.VISIBLE);
        		mExhibitorLandmark = new Landmark(exhibitorLandmark);
        	}else{//doesnt exist
        		rightMiddleBarButton.setVisibility(View.GONE);
        		exhibitorLandmark.close();
        	}
        	exhibitorLandmark.close();
     	}
        
        // Matches the guard in onLeftMiddleBarButtonClick: the document button shows only when
        // there is a URL to open.
        if(TextUtils.isEmpty(mDetailObject.getString("documentUrl"))){
        	leftMiddleBarButton.setVisibility(View.GONE);
    	}else{
    		leftMiddleBarButton.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    protected void bindContents(){
        
    	mCompanyNameTextView.setText(mDetailObject.getString("company"));  
	    TextUtility.setText(mBoothNumberTextView, mDetailObject.getString("boothNumber"));

	    String content = mDetailObject.getString("description");
	    // Color.BLACK is 0xFF000000; masking with 0xFFFFFF drops the alpha byte, so %06X prints
	    // "000000" and the page body text becomes #000000.
	    content = String.format("<style type=\"text/css\">body {color:#%06X;}</style>", 0xFFFFFF & Color.BLACK) + content;

	    mDescriptionWebView.loadDataWithBaseURL("www.fake.com", content, "text/html","utf-8", "www.fake.com");
	    
	    // Tests the raw description, because content always holds the style prefix and is never
	    // empty.
	    if(TextUtils.isEmpty(mDetailObject.getString("description"))){
	    	mDescriptionHeadingView.setVisibility(View.GONE);
	    	mDescriptionWebView.setVisibility(View.GONE);
	    }else{
	    	TextUtility.setSectionHeaderView(mDescriptionHeadingView, "Description", Color.BLACK, 16.0f);
	    }
	    
	    // The third argument always contains at least ", " and " " even when state and country are
	    // empty, so hiding the heading depends on how formatAddress treats its arguments.
	    String addressLine = TextUtility.formatAddress(mDetailObject.getString("address"), 
				mDetailObject.getString("city"), ", " + mDetailObject.getString("state") + " " 
				+ mDetailObject.getString("country"), mDetailObject.getString("zipCode"));
	    TextUtility.setText(mAddressTextView, addressLine);
	    if(TextUtils.isEmpty(addressLine)){
	    	mAddressHeadingView.setVisibility(View.GONE);
	    }else{
	    	TextUtility.setSectionHeaderView(mAddressHeadingView, "Address", Color.BLACK, 16.0f);
	    }
	    
	    TextUtility.setClickableTextViewToURL(mUrlTextView,
				mDetailObject.getString("url"),
				mDetailObject.getString("url"),
				QMDefaultStyleSheet.getPrimaryColor(), this, true, this);
	    
	    if(TextUtils.isEmpty(mDetailObject.getString("url"))){
	    	mWebsiteHeadingView.setVisibility(View.GONE);
	    }else{
	    	TextUtility.setSectionHeaderView(mWebsiteHeadingView, "Website", Color.BLACK, 16.0f);
	    }
	    
	    // The joining space means name is never empty, so " - " is added whenever a title exists;
	    // for example "Ann", "Lee" and "CEO" give "Ann Lee - CEO".
	    String name = "" + mDetailObject.getString("mainContactFirstName") + " " + mDetailObject.getString("mainContactLastName");
	    String title = mDetailObject.getString("mainContactTitle");
	    
	    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(title)) {
	    	name += " - ";
	    }
	    name += title;
	    
	    TextUtility.setText(mContactNameAndTitleTextView, name);
	    // Passing this as the callback sends taps back to emailClicked and phoneClicked for
	    // analytics.
	    TextUtility.setClickeableEmailTextView(mContactEmailTextView, "E-mail", mDetailObject.getString("mainContactEmail"), -1, this, true, this);
		TextUtility.setClickeablePhoneNumberTextView(mContactPhoneTextView, "Call", mDetailObject.getString("mainContactPhone"), -1, this, true, true, this);
		
		// name.trim() is used because an empty first and last name still leave the single joining
		// space.
		if(TextUtils.isEmpty(name.trim()) && TextUtils.isEmpty(mDetailObject.getString("mainContactEmail")) && TextUtils.isEmpty(mDetailObject.getString("mainContactPhone"))){
			mContactHeadingView.setVisibility(View.GONE);
		}else{
			TextUtility.setSectionHeaderView(mContactHeadingView, "Contact", Color.BLACK, 16.0f);
		}
	    
	    // The documents heading and the logo are always hidden on this screen, whatever the record
	    // holds.
	    mDocumentsHeadingView.setVisibility(View.GONE);
	    
	    mExhibitorLogoImageView.setVisibility(View.GONE);
    }
    
    @Override
	public String[] getAnalyticsParams(){
	    // Analytics for this screen carry one parameter, the exhibitorId.
	    String[] params = new String[1];
		params[0] = mDetailObject.getString("exhibitorId");
		return params;
	}
        
    @Override
    public void onRightMiddleBarButtonClick(Context context, String title){
    	// Queries the landmark again; if no row is found now, mExhibitorLandmark keeps the value
    	// onResume set, and that value decides which map is opened.
    	Cursor exhibitorLandmark = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName(), mDetailObject.getString("exhibitorId"));
    	if(exhibitorLandmark.getCount()>0){//exists
    		rightMiddleBarButton.setVisibility(View.VISIBLE);
    		mExhibitorLandmark = new Landmark(exhibitorLandmark);
    	}    	
    	// The progress dialog stays up while the map screen launches and is closed in onStop
    	// through dismissMapDialog.
    	showDialog(DIALOG_MAP_IT_PROGRESS);
    	Bundle bundle = new Bundle( );
		bundle.putLong("ID",  mExhibitorLandmark.getId());
		launchDetailsActivity(bundle, "InteractiveMapDetails");
		// The landmark is invalidated once its id has been copied into the bundle.
		mExhibitorLandmark.invalidate();
		exhibitorLandmark.close();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_REMOVE_FROM_MY_FAVOURITE:
				dialog = ActivityUtility.getAlertDialogBuilder(this).setMessage(TextUtility.getTextFromResource(this, R.string.MyFavourites_RemoveFromMyFavouritesMessage)+"Exhibitors?")
				.setCancelable(false).setTitle("Remove from My Exhibitors")
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface _dialog, int id) {
								// Both the add and remove dialogs call the same toggle, which
								// checks the store again and does not rely on which dialog was
								// shown.
								addRemoveToMyFavourites();
							}
						})
			    .setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create();
				break;
			case DIALOG_ADD_TO_MY_FAVOURITE:
				dialog = ActivityUtility.getAlertDialogBuilder(this).setMessage(TextUtility.getTextFromResource(this, R.string.MyFavourites_addToMyFavouritesMessage)+"Exhibitors?")
				.setCancelable(false).setTitle("Add to My Exhibitors")
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface _dialog, int id) {
								addRemoveToMyFavourites();
							}
						})
			    .setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create();
				break;
			case DIALOG_LOGIN_ALERT:
				dialog = ActivityUtility.getAlertDialogBuilder(this).setMessage("You must be logged in to use My Exhibitors. Would you like to login now?")
				.setCancelable(false).setTitle("Login Required")
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface _dialog, int id) {
								Bundle bundle = new Bundle();
			    				// The flag tells the login screen that it was opened to request a
			    				// login, and it is started for a result.
			    				bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
			    				launchDetailsActivityForResult(ParentDetailsActivity.this, bundle, "LoginDetails", 10914);
							}
						})
			    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
							 // "Later" only closes the dialog, so no favourites action happens.
							 public void onClick(DialogInterface dialog, int id) {
								 
							 }
						}).create();
				break;
			case DIALOG_MAP_IT_PROGRESS:
				dialog = ActivityUtility.getProgressDialog(this, true, "", "Loading Map. Please wait...");
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

    protected void dismissMapDialog() {
		// dismissDialog throws IllegalArgumentException for an id never shown with showDialog;
		// catching it lets onStop call this whether or not the map was opened.
		try {
			dismissDialog(DIALOG_MAP_IT_PROGRESS);
		} catch (IllegalArgumentException e) {
			// Do nothing.
		}
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	dismissMapDialog();
    }

	@Override
	public void emailClicked(String email) {
		// Besides the event, the flag is set so onStart can report the composer closing.
		reportAnalytics("ExhibitorComposeEmailView", mDetailObject.getString("exhibitorId"));
		mEmailClicked = true;
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("ExhibitorPhone", mDetailObject.getString("exhibitorId"));
	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("ExhibitorWebSite", mDetailObject.getString("exhibitorId"));
	}

	@Override
	public void imageViewClicked(String url) {
		reportAnalytics("ExhibitorWebSite", mDetailObject.getString("exhibitorId"));
	}
	
	/**
	 * Looks up a favourite keyed by exhibitorId, the user's attendee id and the type name
	 * "Exhibitor"; a non-empty objectId means it exists, and any exception gives false.
	 */
	protected boolean exhibitorIsInMyFavourites() {
		boolean isInFavourites = false;
		try {
			MyFavourite mMyFavourite = new MyFavourite(mDetailObject.getString("exhibitorId"),
					User.getUserAttendeeId(), Exhibitor.class.getSimpleName());
			String exhibitorId = mMyFavourite.getString("objectId");
			// The lookup object is invalidated once its objectId has been read.
			mMyFavourite.invalidate();
			isInFavourites = !TextUtils.isEmpty(exhibitorId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInFavourites;
	}
	
	/**
	 * Chooses add or remove from the stored state, then flips the centre button so its next tap
	 * does the opposite.
	 */
	private void addRemoveToMyFavourites(){
		if(exhibitorIsInMyFavourites()){
			removeFromMyFavourites();
			setCenterBarButtonToAddToMyFavourites();
		}else{
			addToMyFavourites();
			setCenterBarButtonToRemoveFromMyFavourites();
		}
	}
	
	protected void removeFromMyFavourites(){
		try{			
			MyFavourite mf = new MyFavourite(mDetailObject.getString("exhibitorId"),
					User.getUserAttendeeId(), Exhibitor.class.getSimpleName());
			// Removal inactivates the stored favourite and does not delete it; a failure is shown
			// as a debug toast and logged.
			mf.inactivate();
		}catch(Exception e){
			ActivityUtility.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
			Log.e("Failed to add to MyFavourites: ", e.getMessage());
		}
	}
	
	protected void addToMyFavourites(){
		try{		
			// A new favourite is built from the whole exhibitor record and the attendee id, then
			// saved; errors are shown as a debug toast and not passed on.
			MyFavourite mf = MyFavourite.create(mDetailObject, User.getUserAttendeeId());
			mf.save();
		}catch(Exception e){
			ActivityUtility.showDebugMessage(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}
	
	/**
	 * These listeners only show the confirm dialogs; each action runs from that dialog's "Yes"
	 * button, and only once the login check passes.
	 */
	protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isLoginRequired()){			
				showDialog(ParentDetailsActivity.DIALOG_ADD_TO_MY_FAVOURITE);
			}
		}
	};
	
	protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isLoginRequired()){
				showDialog(ParentDetailsActivity.DIALOG_REMOVE_FROM_MY_FAVOURITE);
			}
		}
	};
	
	/**
	 * Besides the listener and icon, these setters hide the loading spinner and force the button
	 * visible, even if it was INVISIBLE before.
	 */
	protected void setCenterBarButtonToAddToMyFavourites(){
		centerMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
		centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);

		loadingProgressBar.setVisibility(View.GONE);
		centerMiddleBarButton.setVisibility(View.VISIBLE);
	}
	
	protected void setCenterBarButtonToRemoveFromMyFavourites(){
		centerMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
		centerMiddleBarButton.setBackgroundResource(R.drawable.button_remove);

		loadingProgressBar.setVisibility(View.GONE);
		centerMiddleBarButton.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Has a side effect: when no user is logged in it shows the login dialog and returns true, so
	 * the caller skips its own dialog.
	 */
	protected boolean isLoginRequired() {
		boolean required = false;
		if (!User.getUserLoggedIn()) {
			required = true;
			showDialog(ParentDetailsActivity.DIALOG_LOGIN_ALERT);
		}
		return required;
	}
	
	@Override
    public void onLeftMiddleBarButtonClick(Context context,
			String title) {
		// The URL is checked again here, so a tap does nothing if the record now has no
		// documentUrl.
		String url = mDetailObject.getString("documentUrl");
		if(!TextUtils.isEmpty(url)){
    		Bundle bundle = new Bundle( );
			bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
			launchDetailsActivity(bundle, "DocumentViewer");
    	}
	}
	
}
