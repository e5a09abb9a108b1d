/*
 * Tests the video player screen launched through the details launcher from the home screen. It
 * checks which URI the VideoView receives and whether a media controller was attached, read from
 * the view's private field. It also checks that the end of playback finishes the activity with
 * RESULT_OK.
 */
package com.dralatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/**
	 * Clears earlier launches first, so the next started intent is the one the details launcher
	 * just made.
	 */
	private static VideoPlayActivity play(MainEventActivity from, Bundle video) {
		App.clearStarted(from);
		QMCommon.launchDetailsActivity(from, video, "VideoDetails");
		return App.start(shadowOf(from).getNextStartedActivity());
	}

	/** A URL plays with controls, a raw resource without; the player returns RESULT_OK when playback completes. */
	@Test
	public void playsAUrlOrARawResourceAndReturnsWhenDone() {
		MainEventActivity home = App.startHome();
		VideoPlayActivity player = play(home, VideoPlayActivity.prepareBundle("http://127.0.0.1:8089/files/welcome.mp4"));
		VideoView view = (VideoView) player.findViewById(R.id.VideoView);
		ShadowVideoView video = shadowOf(view);
		assertEquals("http://127.0.0.1:8089/files/welcome.mp4", video.getVideoURIString());
		assertNotNull(ReflectionHelpers.getField(view, "mMediaController"));
		// Fires the listener the activity installed by hand, as when the video ends.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

		Bundle raw = new Bundle();
		raw.putInt(QMBundleKeys.VIDEOS_URI, 42);
		raw.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, false);
		view = (VideoView) play(home, raw).findViewById(R.id.VideoView);
		assertEquals("android.resource://com.dralatix.ihg2012/42", shadowOf(view).getVideoURIString());
		// With controls turned off, no media controller is set on the view.
		assertNull(ReflectionHelpers.getField(view, "mMediaController"));
	}
}
