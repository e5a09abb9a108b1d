/*
 * Shows one message with its subject, sent time, HTML body and an avatar row for the other party,
 * plus reply and forward bar buttons. Whether each button shows depends on the folder and on
 * whether that party accepts messages. onCreate inflates the layout, finds the views and binds
 * them once. onResume reloads the message by the ID extra each time the screen returns and
 * recomputes button visibility. The message, folder and sender/recipient Attendee fields are
 * shared with ParentDetailsActivity, which sets them in its onCreate before this class binds.
 * Fetch results arrive through finishedReadingMessage or failedReadingMessage, which post to the
 * UI thread and drive the dialogs built in onCreateDialog.
 */
package com.dralatix.conference.message.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class MessageDetailsActivity extends ParentDetailsActivity {

    
    private WebView bodyWebView;
    private TextView fromTextView;
    private TextView toTextView;
    private TextView subjectTextView;
    
    private View toLayout;
    
    private ImageView fromAttendeeImageView;
    private ImageView attendeeInfoIndicator;
    
    private AQuery aq;
    
    private ProgressDialog progressDialog = null; 

    private LinearLayout fromAttendeeView;
    
    private static final String TAG = MessageDetailsActivity.class.getSimpleName();
    /**
     * Managed-dialog ids passed to showDialog and dismissDialog and switched on in onCreateDialog,
     * so the two must stay distinct.
     */
    private static final int DIALOG_PROGRESS = 1212;
    private static final int DIALOG_WEBSERVICE_ALERT = 1213;

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs ParentDetailsActivity's setup first, so mDetailObject and folder are
        // already set when bindContents runs below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_details);

        // Must come before bindContents, which uses the AQuery instance created in setupActivity.
        setupActivity();

        this.bodyWebView = (WebView) findViewById(R.id.messageDetailsBodyWebView);
        this.fromTextView = (TextView) findViewById(R.id.messageDetailsFrom);
        this.toTextView = (TextView) findViewById(R.id.messageDetailsTo);
        this.toLayout =  (View)findViewById(R.id.messageDetailsToLayout);
        this.subjectTextView = (TextView) findViewById(R.id.messageDetailsSubject);
        // dateTextView is the parent's field, and the parent's reply and forward handlers quote
        // its text, so it has to be assigned here.
        this.dateTextView = (TextView) findViewById(R.id.messageDetailsDate);
        this.fromAttendeeView = (LinearLayout) findViewById(R.id.fromAttendeeView);
        this.fromAttendeeImageView = (ImageView) findViewById(R.id.fromAttendeeImageView);
        this.attendeeInfoIndicator = (ImageView) findViewById(R.id.attendeeInfoIndicator);

        bindContents();
    }

    
    protected void setupActivity()
    {
    	super.setupActivity();
        aq = new AQuery(this);
    }
    
    /**
     * Rebuilds the message from the ID extra on every resume, invalidating the Message and
     * Attendee objects it replaces first.
     */
    public void onResume() {
        super.onResume();
        long _id = this.getIntent().getExtras().getLong("ID");
        if(mDetailObject != null)
        	mDetailObject.invalidate();
        mDetailObject = new Message(_id);
        
        // sender and recipient are always assigned together, so a non-null sender means recipient
        // is set too.
        if (sender != null) {
        	sender.invalidate();
        	recipient.invalidate();
        }
        sender = new Attendee(mDetailObject.getString("senderId"));
        recipient = new Attendee(mDetailObject.getString("recipientId"));
        
        // Admin sender hides both buttons, and Sent shows only the center button when the
        // recipient allows messages. Inbox shows only the right button when the sender allows
        // messages, and any other folder hides both. For example, an Inbox message from an
        // attendee whose allowMessage is false hides both.
        if(mDetailObject.getString("senderId").equals("Admin"))
        {
        	rightMiddleBarButton.setVisibility(View.GONE);
        	centerMiddleBarButton.setVisibility(View.GONE);
        	fromTextView.setText("Admin");
        }
        else if(folder.equals("Sent"))
        {
        	if(recipient.getBoolean("allowMessage"))
        	{
        		rightMiddleBarButton.setVisibility(View.GONE);
        		centerMiddleBarButton.setVisibility(View.VISIBLE);
        	}
        	else{
        		rightMiddleBarButton.setVisibility(View.GONE);
        		centerMiddleBarButton.setVisibility(View.GONE);
        	}
        }	
        else if(folder.equals("Inbox"))
        {
        	if(sender.getBoolean("allowMessage"))
        	{
        		rightMiddleBarButton.setVisibility(View.VISIBLE);
        		centerMiddleBarButton.setVisibility(View.GONE);
        	}
        	else{
        		rightMiddleBarButton.setVisibility(View.GONE);
                centerMiddleBarButton.setVisibility(View.GONE);
        	}
        }
        else
        {
        	rightMiddleBarButton.setVisibility(View.GONE);
            centerMiddleBarButton.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Called once from onCreate, so button visibility is left to onResume, which runs on every
     * return.
     */
    protected void bindContents() {
    	sender = new Attendee(mDetailObject.getString("senderId"));
        recipient = new Attendee(mDetailObject.getString("recipientId"));
        
        // For broadcast messages with recipientId ALL only the To text is set, and From keeps its
        // layout text.
        if(mDetailObject.getString("recipientId").equals("ALL"))
        {
        	TextUtility.setText(toTextView, "ALL");
        }else if(folder.equals("Sent"))
        {
        	TextUtility.setText(this.toTextView, sender.getFullName()); 
            TextUtility.setText(this.fromTextView, mDetailObject.getString("recipientName"));
        }
        else 
        {
        	TextUtility.setText(this.toTextView, recipient.getFullName());
            TextUtility.setText(this.fromTextView, mDetailObject.getString("senderName"));
        }
        // toLayout ends up hidden in either branch.
        if(((Message)mDetailObject).isMessageInboxType())
        {
        	toLayout.setVisibility(View.GONE);
        }else
        {
        	toLayout.setVisibility(View.GONE);
        }
        
        subjectTextView.setText(mDetailObject.getString("subject"));
        
        // A NumberFormatException from the sentTime conversion goes to showDebugMessage, and the
        // date view keeps its layout text, which the reply and forward quotes then read.
        try {
			String receivedTime = DateTimeExtensions.formatTime(mDetailObject.getLong("sentTime"), "MMM d, yyyy - h:mm a");
			dateTextView.setText(receivedTime);
		} catch (NumberFormatException e) {
			ActivityUtility.showDebugMessage(this, e.getMessage());
		}
        
		String body = mDetailObject.getString("body");
		if(!TextUtils.isEmpty(body)){
			// The body is loaded as HTML, where raw newlines collapse, so each becomes a line
			// break tag. For example, "Hi\nBye" becomes "Hi<br/>Bye". A null or empty body leaves
			// the WebView untouched.
			body = body.replaceAll("\n", "<br/>");
			bodyWebView.loadDataWithBaseURL("www.fake.com", body, "text/html", "utf-8", "www.fake.com");
		}	
        
        // Only one party gets the live avatar row: the sender for Inbox and the recipient for
        // Sent. Otherwise the info indicator is hidden and the row is not clickable. A tap opens
        // AttendeeDetails with that attendee's ID.
        if (sender.exists() && folder.equals("Inbox")) {
        	attendeeInfoIndicator.setVisibility(View.VISIBLE);
        	fromAttendeeView.setClickable(true);
        	fromAttendeeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putLong("ID", sender.getId());
					launchDetailsActivity(bundle, "AttendeeDetails");
				}
			});
            // Loads the medium avatar with memory and file caching, the default messaging image as
            // fallback, and a fade-in.
            aq.id(fromAttendeeImageView).image(sender.getString("mediumImageUrl"), true, true, 0, R.drawable.image_messaging_default, null, AQuery.FADE_IN);
        } else if (recipient.exists() && folder.equals("Sent")) {
        	attendeeInfoIndicator.setVisibility(View.VISIBLE);
        	fromAttendeeView.setClickable(true);
        	fromAttendeeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putLong("ID", recipient.getId());
					launchDetailsActivity(bundle, "AttendeeDetails");
				}
			});
            aq.id(fromAttendeeImageView).image(recipient.getString("mediumImageUrl"), true, true, 0, R.drawable.image_messaging_default, null, AQuery.FADE_IN);
        } else {
        	attendeeInfoIndicator.setVisibility(View.GONE);
        	fromAttendeeView.setClickable(false);
        }
        
    }

    protected void styleViews() {

    }

    @Override
    public void failedReadingMessage() {
        // Callbacks may arrive off the UI thread, so the dialog work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dismissDialog throws IllegalArgumentException for an id that was never shown,
                // and catching it lets the alert still appear.
                try {
                    dismissDialog(DIALOG_PROGRESS);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, e.getMessage() + " - Dialog_progress was never shown");
                }
                showDialog(DIALOG_WEBSERVICE_ALERT);
            }
        });
    }

    @Override
    public void finishedReadingMessage(final Message newMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the fetched body as given, then closes the progress dialog.
                bodyWebView.loadDataWithBaseURL("www.fake.com", newMessage.getString("body"), "text/html", "utf-8", "www.fake.com");
                dismissDialog(DIALOG_PROGRESS);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case DIALOG_PROGRESS:
        {
            progressDialog = ActivityUtility.getProgressDialog(this, true, "", "Downloading message...");

            dialog = progressDialog;
			break;
        }
        case DIALOG_WEBSERVICE_ALERT:
        {
            AlertDialog.Builder alertBuilder = ActivityUtility.getAlertDialogBuilder(this);
            // Not cancelable, so only the OK button closes it. The empty listener leaves the
            // closing to the dialog's own button handling.
            alertBuilder.setMessage("Web Service failed  - ").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog alert = alertBuilder.create();
            dialog = alert;
			break;
        }
        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }
}
