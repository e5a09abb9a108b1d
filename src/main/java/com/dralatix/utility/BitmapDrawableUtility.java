package com.dralatix.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import java.io.IOException;

import com.dralatix.ihg2012.R;

/**
 * Static helpers for scaling bitmap drawables, reading image rotation, fade animations that set
 * visibility on completion, and click listeners that open a URL.
 */
public class BitmapDrawableUtility {
	
	private static final String TAG = BitmapDrawableUtility.class.getName();
	
	/**
	 * Resizes the specified bitmap drawable by scaling its width and height
	 *
	 * @param  newWidth  the new width of the bitmap drawable
	 * @param  newHeight  the new Height of the bitmap drawable
	 * @param  bdImage the actual bitmap drawable that is going to be resized
	 * @return      the resized bitmap drawable
	 */
	public static BitmapDrawable resizeBitmapDrawable(float newWidth, float newHeight, BitmapDrawable bdImage){
		// Width and height are scaled independently, so the aspect ratio changes unless both
		// targets match it; e.g. 200x100 to 50x50 scales by 0.25 and 0.5.
		Bitmap bitmapOrig = bdImage.getBitmap();
		
		// calculate the scale
		float scaleWidth = newWidth / bitmapOrig.getWidth();
		float scaleHeight = newHeight / bitmapOrig.getHeight();
		
		// createa  matrix for the manipulation
		Matrix matrix = new Matrix();
		
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		
		// recreate the new Bitmap and set it back
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, bitmapOrig.getWidth(), bitmapOrig.getHeight(), matrix, true);
		
		BitmapDrawable bitmapDrawableResized = new BitmapDrawable(resizedBitmap);
		return bitmapDrawableResized;
	}
	
	/**
	 * Resizes the specified bitmap drawable by adjusting its width to the specified newWidth
	 * and adjusting the height to the percentage change in width to maintain aspect ratio
	 * 
	 * @param  newWidth  the new width of the bitmap drawable
	 * @param  bdImage the actual bitmap drawable that is going to be resized
	 * @return      the resized and scaled bitmap drawable which maintains original aspect ratio
	 */
	public static BitmapDrawable resizeBitmapDrawable(int newWidth, BitmapDrawable bdImage){
		Bitmap bitmapOrig = bdImage.getBitmap();
		int origWidth = bitmapOrig.getWidth();
		int origHeight = bitmapOrig.getHeight();
		
		// Width over height, e.g. 800x600 gives 1.333, so newWidth 400 yields newHeight 300 and
		// both scales are 0.5.
		float ratio = (float) origWidth / (float) origHeight;
		float newHeight = newWidth / ratio;
		
		// calculate the scale
		float scaleWidth = (float) newWidth / origWidth;
		float scaleHeight = newHeight / origHeight;
		
		// createa  matrix for the manipulation
		Matrix matrix = new Matrix();
		
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		
		// recreate the new Bitmap and set it back
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, origWidth, origHeight, matrix, true);
		
		BitmapDrawable bitmapDrawableResized = new BitmapDrawable(resizedBitmap);
		return bitmapDrawableResized;
	}
	
	/**
	 * Checks the exif data of the image to calculate rotation and returns this rotation number
	 *
	 * @param  ctx  The context so that the content resolver can be queried
	 * @param	uri The path of the image to be read
	 * @return the rotation degree of the image
	 * 
	 */
	 public static float rotationForImage(Context ctx, Uri uri) {
		 	// Content URIs read the MediaStore orientation column, which already holds degrees;
		 	// file URIs read the EXIF tag and convert it. Any other scheme, an empty cursor or an
		 	// EXIF read error gives 0.
		 	if (uri.getScheme().equals("content")) {
				String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};  
				Cursor c = ctx.getContentResolver().query(uri, projection, null, null, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							return c.getInt(0);
						}
					} finally {
						c.close();
					}
				}
		 	} else if (uri.getScheme().equals("file")) {
		 		try {
		 			return exifOrientationToDegrees(new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		 		} catch (IOException e) {
		 			Log.e(TAG, "Error checking exif", e);
		 		}
		 	}
		 	return 0f;
	  }
	 
	/**
	 * Only the three pure rotations map to degrees; normal, unknown, flipped and transposed
	 * orientations all give 0.
	 */
	private static float exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
	    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
	    	return 180;
	    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
	    	return 270;
	    }
	    return 0;
	}
	
	public static Animation getFadeInAnimation(final View view) {
		
		// The view is set VISIBLE only when the animation ends; the caller must start the returned
		// animation on the view.
		Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationStart(Animation arg0) {
				
			}
		});
		return fadeInAnimation;
	}
	
	public static Animation getFadeOutAnimation(final View view, final int visibility ) {
		
		// The given visibility, for example GONE or INVISIBLE, is applied only when the animation
		// ends.
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(visibility);
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationStart(Animation arg0) {
				
			}
		});
		return fadeOutAnimation;
	}

	
	/**
	 * Sets opens an internal webview for the provided ImageView. The provided url will be navigated to.
	 * @param view The view that will be assigned the onClickListener
	 * @param title Sets title of the view.
	 * @param url The url to navigate to.
	 */
	public static void setImageOpenBrowserViewOnClickListener( final View view, final String title, final String url ) {
		setImageOpenBrowserViewOnClickListener( view, null, title, url);
	}
	
	
	/**
	 * Sets opens an internal webview for the provided ImageView. The provided url will be navigated to.
	 * @param view The view that will be assigned the onClickListener
	 * @param title Sets title of the view.
	 * @param url The url to navigate to.
	 * @param callback A callback that is notified when the view is clicked.
	 */
	public static void setImageOpenBrowserViewOnClickListener( final View view, final BitmapDrawableUtilityCallback callback, final String title, final String url ) {
		view.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
					// The browser is opened before the callback runs; a null callback is allowed
					// and only skips the notification.
					ActivityUtility.openUrlInAppBrowser(view.getContext(), title, url, true, true);
					if( callback != null ) {
						callback.imageViewClicked(url);
					}
				}
		});
	}
	
	/**
	 * Callback interface for clicks on a view opening a browser
	 *
	 */
	public interface BitmapDrawableUtilityCallback {
		/**
		 * Blind callback for clicked ImageView
		 * @param url The url opened for the clicked view.
		 */
		void imageViewClicked(String url);
	}
	
}
