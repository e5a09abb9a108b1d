/*
 * Login screen. A tap checks that both fields are filled and that the device is online, then sends
 * the credentials to the server with the button disabled. A non-empty result stores the first
 * record as the attendee, marks the user logged in, and returns RESULT_OK carrying the screen's
 * own extras. An empty result or a failure re-enables the button and shows the refusal, and the
 * screen stays.
 */
package com.dralatix.conference.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

/**
 * The login screen (details type LoginDetails): user name and password are checked by the server;
 * on success the attendee and token are stored and RESULT_OK goes back with the extras the screen
 * was started with. An empty field or refused credentials are told and the screen stays.
 */
public class LoginActivity extends QMActivity {

	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private TextView mMessageTextView;
	private Button mLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setupActivity();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mUserNameEditText = (EditText) findViewById(R.id.loginUserName);
		mPasswordEditText = (EditText) findViewById(R.id.loginPassword);
		mMessageTextView = (TextView) findViewById(R.id.loginMessage);
		mLoginButton = (Button) findViewById(R.id.loginButton);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	private void logIn() {
		// The user name is trimmed but the password is not, so spaces in a password are kept.
		String userName = mUserNameEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			showMessage(getString(R.string.Login_emptyFieldMessage));
			return;
		}
		// When offline, nothing is sent and the button stays enabled.
		if (!ActivityUtility.isOnlineForAction(this)) {
			return;
		}
		// Disabled while the request runs so a second tap cannot send another. It is re-enabled
		// only on the refusal paths, since success finishes the screen.
		mLoginButton.setEnabled(false);
		showMessage(getString(R.string.Login_loggingIn));
		LoginModule.login(new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> results, Bundle extras) {
				// Both outcomes touch views, so each is moved to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loggedIn(results);
					}
				});
			}

			@Override
			public void webServiceFail(final String reason, Bundle extras) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoginButton.setEnabled(true);
						// The server's reason is appended after a space only when it is non-empty.
						showMessage(getString(R.string.Login_refusedMessage) + (TextUtils.isEmpty(reason) ? "" : " " + reason));
					}
				});
			}
		}), userName, password, true);
	}

	private void loggedIn(ArrayList<? extends ActiveRecord> results) {
		// A successful call with no records counts as a refusal.
		if (results == null || results.isEmpty()) {
			mLoginButton.setEnabled(true);
			showMessage(getString(R.string.Login_refusedMessage));
			return;
		}
		Attendee attendee = (Attendee) results.get(0);
		// A failed save only shows a debug message; the login still completes.
		try {
			attendee.save();
		} catch (Exception e) {
			ActivityUtility.showDebugMessage(this, "Unable to store the attendee: " + e.getMessage());
		}
		User.setUser(attendee);
		User.setUserLoggedIn(true);
		Intent result = new Intent();
		// Extras are copied back so the caller can recognise its own request, for example the
		// empty bundle that DatabaseInfoActivity passes.
		if (getIntent().getExtras() != null) {
			result.putExtras(getIntent().getExtras());
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private void showMessage(String message) {
		mMessageTextView.setText(message);
		mMessageTextView.setVisibility(View.VISIBLE);
	}
}
