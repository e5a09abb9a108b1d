/*
 * Asks the server for the user's messages and saves each one, looking up a stored copy by
 * messageId first. It then hands the whole list to the callback. A failed request gives the
 * callback an empty list instead.
 */
package com.dralatix.conference.message;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MessagesModule;

import java.util.ArrayList;

/**
 * Fetches the user's messages from the server, stores them, and tells its callback.
 */
public class MessageFactory {

	private static final String TAG = MessageFactory.class.getSimpleName();

	/**
	 * Exactly one of these methods is called per retrieveMessages call.
	 */
	public interface MessageFactoryCallBack {
		void finishedRetrievingMessages(ArrayList<Message> messages);

		void failedToRetrieveMessages(ArrayList<Message> messages);
	}

	private final MessageFactoryCallBack mCallback;

	private MessageFactory(MessageFactoryCallBack callback) {
		mCallback = callback;
	}

	/**
	 * Each call makes a new factory; only the callback is kept.
	 */
	public static MessageFactory defaultFactory(Context ctx, MessageFactoryCallBack callback, String attendeeId) {
		return new MessageFactory(callback);
	}

	public void retrieveMessages() {
		MessagesModule.getMessages(new JSONRPCWebService(new WebServiceCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> results, Bundle extras) {
				// The results are taken as Message records without checking.
				ArrayList<Message> messages = (ArrayList<Message>) results;
				for (Message message : messages) {
					try {
						// A message stored before keeps its row and whether it was read here
						Cursor stored = new ActiveRecord.QueryBuilder(Globals.context, Database.USER_DB_NAME)
								.setSelect("_id, isRead")
								.setFrom(Message.TABLE_NAME)
								.setWhereClause("messageId", message.getString("messageId"))
								.execute();
						if (stored.getCount() > 0) {
							message.setValue("_id", stored.getString(0));
							message.setValue("isRead", stored.getString(1));
						}
						// The lookup cursor is closed before the save.
						stored.close();
						// A failed lookup or save is logged and the loop moves on to the next
						// message.
						message.save();
					} catch (Exception e) {
						Log.e(TAG, "Unable to save a message", e);
					}
				}
				// Every fetched message is passed on, including any whose save failed.
				mCallback.finishedRetrievingMessages(messages);
			}

			@Override
			public void webServiceFail(String reason, Bundle extras) {
				Log.d(TAG, "Unable to retrieve messages: " + reason);
				// An empty list rather than null, so callers can iterate it.
				mCallback.failedToRetrieveMessages(new ArrayList<Message>());
			}
		}));
	}
}
