package com.dralatix.conference.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.configuration.Globals;

/**
 * The splash screen of the first launch (details type SplashDetails): shows the splash image for
 * SETTINGS.SPLASH_DURATION seconds, then returns RESULT_OK.
 */
public class SplashActivity extends Activity {

	private final Handler mHandler = new Handler();

	private final Runnable mFinish = new Runnable() {
		@Override
		public void run() {
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Seconds to milliseconds. The 1000L keeps the product a long.
		mHandler.postDelayed(mFinish, Globals.SETTINGS.SPLASH_DURATION * 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, a screen closed early (for example by Back) would still set its result and
		// finish later.
		mHandler.removeCallbacks(mFinish);
	}
}
