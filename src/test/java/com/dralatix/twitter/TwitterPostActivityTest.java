/*
 * Opens the tweet composer the way the app does, through the common details launcher with a bundle
 * carrying the hashtag. It then checks the hashtag label, the characters-left counter, and the
 * send button's handling of blank, over-long and valid text. The text helper reads the text of any
 * TextView of an activity by id.
 */
package com.dralatix.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TwitterPostActivityTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The hashtag shows, the characters left count down; empty and too long tweets are refused, a good one returned. */
	@Test
	public void composesATweet() {
		MainEventActivity home = App.startHome();
		Bundle tag = new Bundle();
		tag.putString(QMBundleKeys.TWITTER_HASH_TAG, "#ihg2012");
		// Cleared before the launch, so that the next started activity read below is the composer
		// launched here.
		App.clearStarted(home);
		QMCommon.launchDetailsActivity(home, tag, "TwitterPostDetails");
		TwitterPostActivity composer = App.start(shadowOf(home).getNextStartedActivity());
		assertEquals("#ihg2012", text(composer, R.id.currentTwitterHashTag));
		assertEquals("130", text(composer, R.id.charactersLeftTextView));

		EditText tweet = (EditText) composer.findViewById(R.id.twitterTweet);
		// Whitespace alone counts as no text, so this send is refused with the empty-tweet
		// message.
		tweet.setText("   ");
		composer.findViewById(R.id.twitterTweetSend).performClick();
		assertEquals("Your tweet must contain text.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A new char array is all '\0', and replace turns each one into 'x', giving exactly 141
		// characters, one past the limit.
		tweet.setText(new String(new char[141]).replace('\0', 'x'));
		// With 141 characters typed the counter shows -1, so it can go negative rather than
		// stopping at 0.
		assertEquals("-1", text(composer, R.id.charactersLeftTextView));
		composer.findViewById(R.id.twitterTweetSend).performClick();
		assertEquals("Your tweet is longer than 140 characters.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused send leaves the composer open instead of finishing it.
		assertFalse(composer.isFinishing());

		tweet.setText("Great keynote #ihg2012 ");
		composer.findViewById(R.id.twitterTweetSend).performClick();
		assertTrue(composer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
		// The result lacks the typed trailing space, so the text is trimmed before it is handed
		// back.
		assertEquals("Great keynote #ihg2012", shadowOf(composer).getResultIntent().getStringExtra(QMBundleKeys.TWITTER_POST_TEXT));
	}
}
