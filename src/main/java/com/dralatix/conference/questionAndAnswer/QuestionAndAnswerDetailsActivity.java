/*
 * A form for typing a question about one event and submitting it through the surveys web-service
 * module. onCreate loads the event from the "ID" extra, then finds the views, styles them and
 * wires the Clear and Send buttons, in that order. Send rejects blank text with a modal dialog.
 * Otherwise it disables and greys the text field, shows the progress bar and posts through a
 * JSON-RPC service. The callback then restores the field on the UI thread and closes the activity
 * with a toast, whether the post succeeded or failed.
 */
package com.dralatix.conference.questionAndAnswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SurveysModule;

import java.util.ArrayList;

public class QuestionAndAnswerDetailsActivity extends QMActivity {

	private static final String TAG = QuestionAndAnswerDetailsActivity.class
	.getSimpleName();

	/**
	 * Holds this activity itself. sendQuestion casts it back to Activity to show dialogs and run
	 * code on the UI thread.
	 */
	private Context mContext;

	private static final int DIALOG_INVALID_COMMENT = 23;
	private TextView questionAndAnswerLabel; 
	private EditText questionAndAnswerEditText;
	private Button buttonSend;
	private Button buttonClear;
	/**
	 * Keeps the text field's own background while the field is greyed during a send, so both
	 * callbacks can put it back.
	 */
	private Drawable backgroundColor = null;

	// Data
	private Event mEvent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.question_and_answer_details);
		mContext = this;
		
		Bundle bundle = getIntent().getExtras();
		// Without an "ID", mEvent stays null and the question is posted with an empty object id.
		if (bundle.containsKey("ID")) {
			long _id = bundle.getLong("ID");
			mEvent = new Event(_id);
		}

		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		questionAndAnswerLabel = (TextView) findViewById(R.id.questionAndAnswerLabel); 
		questionAndAnswerEditText = (EditText) findViewById(R.id.questionAndAnswerEditText);
		buttonSend = (Button) findViewById(R.id.questionAndAnswerSendButton);
		buttonClear = (Button) findViewById(R.id.questionAndAnswerClearButton);
		// The progress bar stays hidden until a send begins.
		loadingProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void styleViews() {

		
		buttonSend.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
		buttonClear.setTextColor(QMDefaultStyleSheet.getButtonTextColor());
		
		TextUtility.setTextColor(questionAndAnswerLabel, Color.BLACK);
		TextUtility.setTextColor(questionAndAnswerEditText, Color.BLACK);
	}

	@Override
	protected void bindContents() {
		buttonClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				questionAndAnswerEditText.setText("");
			}
		});
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendQuestion();
			}
		});
	}

	private void sendQuestion() {
		String comment = questionAndAnswerEditText.getText().toString();
		final Activity mActivity = (Activity) mContext;

		// The trim check also catches whitespace-only input such as "   ", which the first test
		// alone would accept.
		if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
			mActivity.showDialog(DIALOG_INVALID_COMMENT);
		} else {
			WebServiceCallback cb = new WebServiceCallback() {
				@Override
				public void webServiceCallback(
						ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
					// View changes are posted through runOnUiThread so they run on the UI thread
					// wherever the callback is invoked.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							questionAndAnswerEditText.setEnabled(true);
							questionAndAnswerEditText
									.setBackgroundDrawable(backgroundColor);
							loadingProgressBar.setVisibility(View.GONE);
							questionAndAnswerEditText.setText("");
							// The form closes after a successful send. The failure path below also
							// closes it, but only after showing its error toast.
							finish();
							ActivityUtility.showLongToastMessage(mContext, "Question sent");
						}
					});
				}

				@Override
				public void webServiceFail(final String errorMessage,
						Bundle bundle) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
					questionAndAnswerEditText.setEnabled(true);
					questionAndAnswerEditText
							.setBackgroundDrawable(backgroundColor);
					loadingProgressBar.setVisibility(View.GONE);
							ActivityUtility
									.showLongToastMessage(
											mContext,
											"Question could not be sent at this time. Please try again.");
							finish();
						}
					});
				}
			};

			questionAndAnswerEditText.setEnabled(false);
			// The background must be read before setBackgroundColor replaces it, or the callbacks
			// would restore the grey one.
			backgroundColor = questionAndAnswerEditText.getBackground();
			questionAndAnswerEditText.setBackgroundColor(Color.GRAY);
			loadingProgressBar.setVisibility(View.VISIBLE);
			WebService ws = new JSONRPCWebService(cb);
			String objectId = "";
			if(mEvent!=null)
			objectId = mEvent.getObjectId();
			// This call only starts the submission; its outcome reaches the screen through cb.
			SurveysModule.submitPost(ws, objectId,
					comment);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// The dialog cannot be cancelled, so the back key does not close it. The Close button has
		// an empty handler because AlertDialog buttons dismiss the dialog on their own.
		case DIALOG_INVALID_COMMENT:
			AlertDialog.Builder builder = ActivityUtility
			.getAlertDialogBuilder(this);
			builder.setMessage(
			"Please enter a question before sending.").setCancelable(
					false).setTitle("Empty Question").setPositiveButton(
							"Close", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int id) {

								}
							});
			dialog = builder.create();
			break;
		default:
		}
		// Any id other than DIALOG_INVALID_COMMENT yields null.
		return dialog;
	}

}
