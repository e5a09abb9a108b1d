/*
 * Static helpers that start other screens and apps through intents and build common UI pieces. The
 * launchers cover the device browser (behind a connectivity check), the in-app web screen, the
 * calendar editor, the dialer, an email chooser and a file viewer. setMessageButtonOnClickListener
 * uses the global messaging setting to choose between the in-app composer, device email or hiding
 * the button. The rest show toasts, size the home icon grid, record screen dimensions into the
 * shared Globals.CUSTOM fields, and build dialogs themed by OS version. The class keeps no mutable
 * state of its own; it reads everything from arguments or Globals.
 */
package com.dralatix.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

import java.io.File;

public class ActivityUtility{

	
	public static final int ACTIVITY_UTILITY_SHOW_EMAIL_COMPOSER_REQUEST_CODE = 932369;

	
	public interface ActivityUtilityOnClickListener extends UtilityCallbackInterface {
		public void onEmailClick(String emailAddress);
	}
	
	public static void openInDeviceBrowser(Context ctx, String url) {
		
		// When offline, the user gets a toast and nothing is launched.
		if (!Globals.isOnline(ctx)) {
			ActivityUtility.showShortToastMessage(ctx, ctx.getString(R.string.missing_required_internet_prefix) + "load this page.");
			return;
		}
		
		String urlToOpen = url;
		if (!url.startsWith("http")) {
			urlToOpen = "http://" + url; 
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
		// NEW_TASK allows starting an activity from a Context that is not an Activity, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		
        ctx.startActivity(intent);
		
		
	}
	
	public static void openUrlInAppBrowser(Context ctx, String title, String url, boolean showZoomControls, boolean useWideViewPort){
		
		Intent myIntent = new Intent(ctx, QMWebActivity.class);
		// The web screen has no viewport setting, so useWideViewPort has no effect.
		Bundle bundle = QMWebActivity.setBundleForQMWebActivity(false, true, showZoomControls, true, title, url, null);

		myIntent.putExtras(bundle);

        ctx.startActivity(myIntent);
		
	}
	
	public static void createCalendarEventOnDevice(Context ctx, String eventName, String description, long dateStart, long dateEnd, String location){
		// start and end times are given in seconds
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		// Seconds are converted to milliseconds for the calendar extras. For example, a start of
		// 3600 becomes 3,600,000.
		intent.putExtra("beginTime", dateStart * 1000);
		intent.putExtra(Events.ALL_DAY, false);
		intent.putExtra("endTime", dateEnd * 1000);
		intent.putExtra(Events.DESCRIPTION, description);
		intent.putExtra(Events.EVENT_LOCATION, location);
		intent.putExtra(Events.TITLE, eventName);
		
		ctx.startActivity(intent);
		
	}
	
	public static void dialNumber(Context ctx, Uri uri){
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent phoneCall = new Intent(Intent.ACTION_DIAL, uri );
		ctx.startActivity(phoneCall);
	}
	
	public static void showEmailComposer(Context ctx, String emailAddress, String subject, String body) {
		Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
		sendEmail.setType("plain/text");
		
		// EXTRA_EMAIL expects an array of recipients, so the single address is wrapped. The
		// chooser lets the user pick which app sends it.
		sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailAddress});
		sendEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, body);
		ctx.startActivity(Intent.createChooser(sendEmail, "Sending Email..."));
		
	}
	
	public static void setMessageButtonOnClickListener (final Context ctx, View emailImageView, final Attendee qAttendee) {
		
		//HANDLED In-App and Email Messaging
		if (Message.MESSAGING_TYPE.InApp.equals(Globals.SETTINGS.MESSAGING_TYPE_OPTION)||
				Message.MESSAGING_TYPE.Email.equals(Globals.SETTINGS.MESSAGING_TYPE_OPTION)){
			emailImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startInAppMessageComposerForAttendee(ctx, qAttendee);
				}
			});
			//HANDLE Device Messaging
		} else if(Globals.SETTINGS.MESSAGING_TYPE_OPTION.equals(Message.MESSAGING_TYPE.Device)) {
			String email = qAttendee.getString("email");

			//IF THE DATABASE SAYS THAT THE ATTENDEE DOESN'T ALLOW MESSAGES OR THE EMAIL IS BLANK/ NULL, DO NOT DISPLAY
			if(TextUtils.isEmpty(email) || !qAttendee.getBoolean("allowMessage")) {

				// INVISIBLE keeps the button's space in the layout, unlike the GONE used when no
				// messaging type matches.
				emailImageView.setEnabled(false);
				emailImageView.setVisibility(View.INVISIBLE);
			} else {

				emailImageView.setEnabled(true);
				emailImageView.setVisibility(View.VISIBLE);
				emailImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The address is read again at tap time rather than reusing the email
						// checked above.
						showEmailComposer(ctx, qAttendee.getString("email"), "", "");
					}	
				});
			}
		} else {
			//HANDLED If there is no available message composition hide the imageview.
			emailImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * There are three outcomes. The user gets a toast when the attendee disallows messages, a
	 * login screen when no user attendee ID is stored, and otherwise the composer with the
	 * recipient's name, attendee ID and a title.
	 */
	public static void startInAppMessageComposerForAttendee(Context ctx, Attendee qAttendee) {
		try {
			if (!qAttendee.getBoolean("allowMessage")){
				ActivityUtility.showShortToastMessage(ctx, TextUtility.getTextFromResource(ctx, R.string.unableToMessageUser)); 
				
			} else {
				Bundle extras = new Bundle();
				String fullName = qAttendee.getString("firstName") + " " + qAttendee.getString("lastName");
				String userAttendee = User.getUserAttendeeId();
				if (TextUtils.isEmpty(userAttendee)) {

					Toast.makeText(ctx, "You must login in order to message this attendee.", Toast.LENGTH_SHORT).show();
					Bundle bundleToLogBackIn = new Bundle();
					// The login screen gets an empty bundle, so it opens with no prefilled data.
					QMCommon.launchDetailsActivity(ctx, bundleToLogBackIn, "LoginDetails");

				} else{
		        	extras.putString("to", fullName);
		        	extras.putString("toAttendeeId",qAttendee.getString("attendeeId"));
		    		extras.putString("activity_title", "Compose Message");
	
					QMCommon.launchDetailsActivity(ctx, extras, "MessageComposeView");
				}
			}
		} catch (NullPointerException e) {

			// If any lookup above throws NullPointerException, the login check is repeated. A
			// logged-in user then gets the composer with null extras, so no recipient is
			// prefilled.
			String userAttendee = User.getUserAttendeeId();
			if (TextUtils.isEmpty(userAttendee)) {

				Toast.makeText(ctx, "You must login in order to message this attendee.", Toast.LENGTH_SHORT).show();
				Bundle bundleToLogBackIn = new Bundle();
				QMCommon.launchDetailsActivity(ctx, bundleToLogBackIn, "LoginDetails");

			} else{

				QMCommon.launchDetailsActivity(ctx, null, "MessageComposeView");
			}
		} 
	}
	

	public static final void showShortToastMessage(Context ctx, String toastMessage) {
		Toast.makeText(ctx, toastMessage, Toast.LENGTH_SHORT).show();
	}

	public static final void showLongToastMessage(Context ctx, String toastMessage) {
		Toast.makeText(ctx, toastMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns false and shows a toast when offline, so callers can simply return on false without
	 * showing their own message.
	 */
	public static boolean isOnlineForAction(Context ctx) {
		if (!Globals.isOnline(ctx)) {
			
			ActivityUtility.showShortToastMessage(ctx, ctx.getString(R.string.missing_required_internet_prefix) + "perform this action");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 
	 * @param ctx
	 * @param message
	 * @param toastLength use Toast.LENGTH_LONG or Toast.LENGTH_SHORT
	 */
	public static void showDebugMessage(Context ctx, String message, int toastLength) {
		// Shows the toast only when Globals reports debug mode; otherwise the call does nothing.
		if (Globals.isRunningDebugMode(ctx)) {
			Toast.makeText(ctx, message, toastLength).show();
		}
	}
	
	public static void showDebugMessage(Context ctx, String message) {
		showDebugMessage(ctx, message, Toast.LENGTH_SHORT);
	}
	
	/**
	 * The MIME type is chosen from the lowercase extension; any other extension leaves the intent
	 * with no data and no type.
	 */
	public static Intent getOpenDocumentIntent (String filename) {

        File file = new File(filename);


        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Matching on the lowercase name makes extensions case-insensitive, so "Report.PDF" gets
        // application/pdf. A ".docx" name never matches the ".doc" test, because that test needs
        // the name to end in ".doc".
        String lowerCaseFileName = filename.toLowerCase();
        if (lowerCaseFileName.endsWith(".pdf")) {
            intent.setDataAndType(path, "application/pdf");
        } else if (lowerCaseFileName.endsWith(".png")) {
            intent.setDataAndType(path, "image/png");
        } else if (lowerCaseFileName.endsWith(".jpeg") || lowerCaseFileName.endsWith(".jpg")) {
            intent.setDataAndType(path, "image/jpeg");
        } else if (lowerCaseFileName.endsWith(".doc")) {
            intent.setDataAndType(path, "application/msword");
        } else if (lowerCaseFileName.endsWith(".ppt")) {
            intent.setDataAndType(path, "application/vnd.ms-powerpoint");
        } else if(lowerCaseFileName.endsWith(".docx")) {
            intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }

        // CLEAR_TOP is set whether or not a MIME type matched, and the caller starts the returned
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        return intent;
    }

	
	public static int getTotalNumberOfIconsPerPage() {
		
		int numberOfColumns = Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS;
		int numberOfRows = Globals.SETTINGS.HOME_NUMBER_OF_ROWS;
		// The tablet flag comes from shared preferences read with the global context. For example,
		// 3 columns by 4 rows gives 12 icons per page.
		if (QMSharePreferenceUtility.getBooleanSharedPreferences(Globals.context, "deviceIsTablet")) {
			numberOfColumns = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS;
			numberOfRows = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS;
		}
		return numberOfColumns * numberOfRows;
	}

    public static int getWindowHeight(Activity ctx) {
    	DisplayMetrics dm = new DisplayMetrics();
	  ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
	  int screenHeight = dm.heightPixels;
	  // Besides returning the height, stores it in Globals.CUSTOM.SCREEN_HEIGHT for other code to
	  // read later.
	  Globals.CUSTOM.SCREEN_HEIGHT = screenHeight;
    	return Globals.CUSTOM.SCREEN_HEIGHT;

      }
    public static int getWindowWidth(Activity ctx) {
    	DisplayMetrics dm = new DisplayMetrics();
	  ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
	  int screenWidth = dm.widthPixels;
	  // Works like getWindowHeight but for width, storing the value in
	  // Globals.CUSTOM.SCREEN_WIDTH.
	  Globals.CUSTOM.SCREEN_WIDTH = screenWidth;
    	return Globals.CUSTOM.SCREEN_WIDTH;

      }

	/**
	 * this method serves to resolve the deprecated usage of AlertDialog builder as well
	 * as default back ground colors for alert dialogs based on the android OS version
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static AlertDialog.Builder getAlertDialogBuilder(Context context){
		// The constructor that takes a theme exists only from Honeycomb on, so older systems get
		// the default theme. TargetApi keeps lint from flagging the newer call.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return new AlertDialog.Builder(context);
		else{
			return new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK);
		}
	}
	
	/**
	 * this method serves to resolve the deprecated usage of ProgressDialog as well
	 * as default back ground colors for alert dialogs based on the android OS version
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static ProgressDialog getProgressDialog(Context context, boolean indeterminate, String title, String message){
		ProgressDialog pd = null;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			pd = new ProgressDialog(context);
		else{
			pd = new ProgressDialog(context,AlertDialog.THEME_HOLO_DARK);
		}
		// Indeterminate, title and message are applied on both branches, and the dialog is
		// returned without being shown.
		pd.setIndeterminate(indeterminate);
		pd.setTitle(title);
		pd.setMessage(message);
		
		return pd;
	}
}
