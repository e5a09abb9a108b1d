/*
 * Loads once, at construction, the active ads (optionally of one AdTypeId) in SortOrder. It then
 * runs itself on a Handler: each run moves to the next ad, shows its SmallMediaUrl image in the
 * banner, and reposts itself after that ad's interval. The click listener reads the same mCurrent,
 * so a tap reports whichever ad is showing; before the first run it is -1 and taps do nothing.
 * Rotation continues until stopRotate is called.
 */
package com.dralatix.conference.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Ad;

import java.util.ArrayList;

/**
 * Shows the Ads in a banner image, one after the other, each for its rotateInterval seconds; a tap
 * on the banner reports the ad shown.
 */
public class RotatingBannerAds implements Runnable {

	public interface BannerAdCallback {
		void onBannerAdClick(String bannerId, String title, String url);
	}

	private static final long DEFAULT_INTERVAL_SECONDS = 10;

	private final ImageView mBannerView;
	private final AQuery mAQuery;
	/**
	 * A Handler made without a looper uses the constructing thread's looper, so this object must
	 * be built on a thread that has one.
	 */
	private final Handler mHandler = new Handler();
	private final ArrayList<Ad> mAds;
	private int mCurrent = -1;

	public RotatingBannerAds(Context ctx, ImageView bannerView, String filter, final BannerAdCallback callback) {
		mBannerView = bannerView;
		mAQuery = new AQuery(ctx);
		ActiveRecord.QueryBuilder query = new ActiveRecord.QueryBuilder()
			.setSelect("*")
			.setFrom(Ad.TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setOrderBy(Ad.SortOrder);
		// A null or empty filter keeps active ads of every type.
		if (!TextUtils.isEmpty(filter)) {
			query.setWhereClause(Ad.AdTypeId, filter);
		}
		mAds = Ad.getAds(query.execute());
		mBannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrent >= 0) {
					Ad ad = mAds.get(mCurrent);
					callback.onBannerAdClick(ad.getString(Ad.AdId), ad.getString(Ad.Caption), ad.getString(Ad.EngagementUrl));
				}
			}
		});
	}

	public void startRotate() {
		// Pending runs are removed first, so calling startRotate twice does not start two
		// rotations.
		mHandler.removeCallbacks(this);
		// With no ads nothing is posted, which also keeps run from taking a modulo by zero.
		if (!mAds.isEmpty()) {
			mHandler.post(this);
		}
	}

	public void stopRotate() {
		mHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		// Wraps around: with 3 ads the order is 0, 1, 2, 0. A stop followed by a start resumes at
		// the next ad because mCurrent is kept.
		mCurrent = (mCurrent + 1) % mAds.size();
		Ad ad = mAds.get(mCurrent);
		mAQuery.id(mBannerView).image(ad.getString(Ad.SmallMediaUrl));
		long interval;
		try {
			interval = ad.getLong(Ad.RotateInterval);
		} catch (NumberFormatException e) {
			interval = DEFAULT_INTERVAL_SECONDS;
		}
		// Zero or negative intervals also fall back to 10 seconds, and seconds become
		// milliseconds: 5 becomes 5000.
		mHandler.postDelayed(this, (interval > 0 ? interval : DEFAULT_INTERVAL_SECONDS) * 1000);
	}
}
