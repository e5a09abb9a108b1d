/*
 * Base for message detail screens: onCreate loads the Message for the ID extra, records the
 * folder, marks stored messages read and creates a MessageFactory with this activity as its
 * callback. Factory results are narrowed to the first message and passed to the subclass hooks
 * finishedReadingMessage or failedReadingMessage. Reply and forward build a quoted body from the
 * message and the date text a subclass put in dateTextView, then open the compose screen. Sender
 * and recipient Attendees set by subclasses are invalidated in onDestroy.
 */
package com.dralatix.conference.message.details;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.conference.message.MessageFactory;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;

public abstract class ParentDetailsActivity extends QMDetailsActivity implements MessageFactory.MessageFactoryCallBack {

	protected Attendee sender;
	protected Attendee recipient;
    protected String folder;
    public MessageFactory mFactory;
    protected TextView dateTextView;
    
    
	public void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		long _id = bundle.getLong("ID");                        
        mDetailObject = new Message(_id);
        folder = bundle.getString("folder");

        mFactory = MessageFactory.defaultFactory(this, this, User.getUserAttendeeId());
        
        // Only a message whose _id is above zero is marked read.
        if(mDetailObject.getLong("_id") > 0)
        	((Message)mDetailObject).setRead();
		
	}

	@Override
    protected void bindContents() {
		
    }
	
	@Override
    protected void styleViews() {
		
    }

	@Override
	public void failedToRetrieveMessages(ArrayList<Message> messageCollection) {
		this.failedReadingMessage();
	}

	@Override
	public void finishedRetrievingMessages(ArrayList<Message> messageCollection) {
		// Only the first message is used, and a null or empty list counts as failure.
		if (messageCollection != null && messageCollection.size() > 0) {
            this.finishedReadingMessage(messageCollection.get(0));
        } else {
            this.failedReadingMessage();
        }
	}
	
	public abstract void failedReadingMessage();
	public abstract void finishedReadingMessage(Message newMessage);
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title)
    {
		Bundle bundle = new Bundle();
		
		String body = mDetailObject.getString("body");
		String subject = "Re: " + mDetailObject.getString("subject");
		Attendee attendee;
		String messageModelTime = null;
		// The attribution and toAttendeeId use the sender for Inbox and the recipient for every
		// other folder.
		if(folder.equals("Inbox"))
        {
        	attendee = new Attendee(mDetailObject.getString("senderId"));
        	bundle.putString("toAttendeeId",mDetailObject.getString("senderId"));
        }
        else
        {
        	attendee = new Attendee(mDetailObject.getString("recipientId"));
        	bundle.putString("toAttendeeId",mDetailObject.getString("recipientId"));
        }
    	
    	String fromName = attendee.getFullName();
    	// Reads the already formatted date from the view, so dateTextView must be bound first. For
    	// example, name A and date D give "\nA wrote on D:\n\n" followed by the original body.
    	messageModelTime = dateTextView.getText().toString();
    	String _body = "\n" + fromName + " wrote on " + messageModelTime + ":\n\n" + body;
    	
		bundle.putString("body",_body);
		bundle.putString("subject", subject);
		bundle.putString("to", fromName);
		bundle.putBoolean("reply",true);
		launchDetailsActivity(bundle,"MessageComposeView");
    }
	
	@Override
    public String[] getAnalyticsParams()
    {
    	// Analytics gets exactly one parameter, the messageId.
    	String[] params = new String [1];
    	params[0] = mDetailObject.getString("messageId"); 
    	return params;
    }
	
	@Override
	public void onCenterMiddleBarButtonClick(Context c, String title){
        Bundle bundle = new Bundle();
		
		String body = mDetailObject.getString("body");
		String subject = "Forward: " + mDetailObject.getString("subject");
		Attendee attendee;
		String messageModelTime = null;
		if(folder.equals("Inbox"))
        {
        	attendee = new Attendee(mDetailObject.getString("senderId"));
        	bundle.putString("toAttendeeId",mDetailObject.getString("senderId"));
        }
        else
        {
        	attendee = new Attendee(mDetailObject.getString("recipientId"));
        	bundle.putString("toAttendeeId",mDetailObject.getString("recipientId"));
        }
    	
    	String fromName = attendee.getFullName();
    	messageModelTime = dateTextView.getText().toString();
    	String _body = "\n" + fromName + " wrote on " + messageModelTime + ":\n\n" + body;
    	
		bundle.putString("body",_body);
		bundle.putString("subject", subject);
		// Forward leaves the visible To empty but still passes toAttendeeId and reply true, the
		// same keys reply uses.
		bundle.putString("to", "");
		bundle.putBoolean("reply",true);
		launchDetailsActivity(bundle,"MessageComposeView");
	}

	@Override
	public void onDestroy() {
		// The Attendees are invalidated before super.onDestroy, and the null checks cover a finish
		// before they were set.
		if(sender != null)
			sender.invalidate();
		if(recipient != null)
			recipient.invalidate();
		
		super.onDestroy();
	}
	
}
