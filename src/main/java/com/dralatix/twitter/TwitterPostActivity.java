/*
 * Lets the user compose a tweet pre-filled with a hash tag taken from the launching intent, shows
 * a live count of characters left out of 140, and hands the text back to the caller as the
 * activity result. onCreate wires the views, seeds the text and the counter, and attaches a text
 * watcher that keeps numberOfCharactersRemainingForTweet current. The send button reads that same
 * field. Sending trims the text, turns newlines into spaces, and returns it under
 * TWITTER_POST_TEXT with RESULT_OK. Empty or over-long text shows an alert instead, and the screen
 * stays open.
 */
package com.dralatix.twitter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.ActivityUtility;

public class TwitterPostActivity extends QMActivity {

	private EditText tweet;
	private TextView charactersLeftTextView;
	private TextView tweetAboutPrefixLabel;
	private TextView currentTwitterHashTag;
	private TextView currentTwitterHashTagTextView;
	private static final int MAX_TWEET_LENGTH_IN_CHARCTERS = 140;

	/**
	 * Signed count that the text watcher keeps in step with the edit box. It goes negative once
	 * the text is over the limit, and the send button refuses to post while it is below zero.
	 */
	private int numberOfCharactersRemainingForTweet = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_post_view);
		setupActivity();

		Bundle extra = getIntent().getExtras();
		// The extras bundle must be present. A missing or empty hash tag becomes an empty string,
		// so the pre-filled text below is just two spaces.
		String hashTag = extra.getString(QMBundleKeys.TWITTER_HASH_TAG);
		if (TextUtils.isEmpty(hashTag)) {
			hashTag = "";
		}

		charactersLeftTextView = (TextView) findViewById(R.id.charactersLeftTextView);
		charactersLeftTextView
		.setTextColor(QMDefaultStyleSheet.getTwitterCharactersLeftColor());
		tweetAboutPrefixLabel = (TextView) findViewById(R.id.tweetAboutPrefixLabel);
		tweetAboutPrefixLabel
		.setTextColor(QMDefaultStyleSheet.getTweetAboutPrefixLabelColor());
		currentTwitterHashTag = (TextView) findViewById(R.id.currentTwitterHashTag);
		currentTwitterHashTag
		.setTextColor(QMDefaultStyleSheet.getCurrentTwitterHashTagColor());

		currentTwitterHashTagTextView = (TextView) findViewById(R.id.currentTwitterHashTag);
		currentTwitterHashTagTextView.setText(hashTag);
		tweet = (EditText) findViewById(R.id.twitterTweet);

		//PRE-FILL TWEET WITH THE CURRENT ACTIVITY'S HASH TAG
		tweet.setText("  " + hashTag);
		// Puts the cursor after the first of the two leading spaces, so typing starts ahead of the
		// hash tag with a space on each side.
		tweet.setSelection(1);
		tweet.addTextChangedListener(getTweetLenthTextWatcher());
		// Seeds the counter because setText ran before the watcher was attached. For example, hash
		// tag "#conf" gives "  #conf", which is 7 characters, so 133 remain.
		numberOfCharactersRemainingForTweet = MAX_TWEET_LENGTH_IN_CHARCTERS
				- tweet.getText().toString().length();
		charactersLeftTextView.setText("" + numberOfCharactersRemainingForTweet);

		Button btn = (Button) findViewById(R.id.twitterTweetSend);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming drops the two pre-filled leading spaces and any trailing blanks, and
				// each newline becomes a space, so the posted text is a single line.
				String tweetText = tweet.getText().toString().trim().replaceAll("\n", " ");

				//IF TWEET IS EMPTY OR CONTAINS ONLY WHITE SPACE PROMPT USER THAT THE TWEET MUST CONTAIN TEXT
				if (TextUtils.isEmpty(tweetText)){
					AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(TwitterPostActivity.this);
					builder.setMessage(getResources().getString(R.string.Twitter_emptyTweetMessage))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
						}
					});
					final AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				// The limit check uses the watcher's count of the untrimmed text, with leading
				// spaces and newlines included, not the length of tweetText.
				if (numberOfCharactersRemainingForTweet >= 0) {
					Bundle bundle = new Bundle();
					bundle.putString(
							QMBundleKeys.TWITTER_POST_TEXT,
							tweetText);

					Intent intent = new Intent();
					intent.putExtras(bundle);
					// The caller receives the text only through this result intent, and finish()
					// closes the screen right after.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(TwitterPostActivity.this);
					builder.setMessage(getResources().getString(R.string.twitterTooManyCharacters))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
						}
					});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	@Override
	protected void bindContents() {}

	@Override
	protected void styleViews() {}

	@Override
	public void onStart() {
		super.onStart();
		reportAnalytics("TwitterUpdateView");
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		reportAnalytics("TwitterUpdateView", "Disappear");
	}

	/**
	 * show how many characters are left in tweet, based on the current number of characters entered in the 
	 * EditView component and the max number of characters allowed in the twitter client
	 */
	private TextWatcher getTweetLenthTextWatcher() {
		TextWatcher tweetLengthTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			// Recomputes from the whole current text rather than from start, before and count, so
			// pastes and deletions of any size give the same result. For example, 142 characters
			// show -2 in red, and dropping back to 140 shows 0 in the style-sheet color.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				numberOfCharactersRemainingForTweet = MAX_TWEET_LENGTH_IN_CHARCTERS
						- tweet.getText().toString().length();
				charactersLeftTextView.setText(""
						+ numberOfCharactersRemainingForTweet);
				if (numberOfCharactersRemainingForTweet < 0)
					charactersLeftTextView.setTextColor(Color.RED);
				else
					charactersLeftTextView
					.setTextColor(QMDefaultStyleSheet.getTwitterCharactersLeftColor());
			}
		};
		return tweetLengthTextWatcher;
	}
}
