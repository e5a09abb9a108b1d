package com.dralatix.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

import java.security.SecureRandom;

/**
 * Null-safe helpers for the text views of the screens.
 */
public class TextUtility {

	public interface TextUtilsCallback extends UtilityCallbackInterface {
		void emailClicked(String email);

		void phoneClicked(String phone);

		void urlClicked(String url);
	}

	public static void setText(TextView view, CharSequence text) {
		if (view != null) {
			// A null text clears the view instead of passing null to setText.
			view.setText(text == null ? "" : text);
		}
	}

	public static void setTextColor(TextView view, int color) {
		if (view != null) {
			view.setTextColor(color);
		}
	}

	public static void setTextSize(TextView view, float size) {
		if (view != null) {
			view.setTextSize(size);
		}
	}

	public static void setTextStyle(TextView view, float size, int color, int typefaceStyle) {
		if (view != null) {
			view.setTextSize(size);
			view.setTextColor(color);
			// Typeface.DEFAULT is always applied, so any custom font set earlier is replaced;
			// typefaceStyle is a Typeface style such as Typeface.BOLD.
			view.setTypeface(Typeface.DEFAULT, typefaceStyle);
		}
	}

	public static void setTextVisibility(TextView view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Sets the title of a section header (a layout holding a TextView); a color or size of 0
	 * keeps the header's defaults.
	 */
	public static void setSectionHeaderView(ViewGroup header, String title, int color, float size) {
		if (header == null) {
			return;
		}
		TextView titleView = findTextView(header);
		if (titleView == null) {
			return;
		}
		titleView.setText(title);
		// A color of 0 means the style sheet's color, so fully transparent (0) can't be chosen as
		// a title color.
		titleView.setTextColor(color != 0 ? color : QMDefaultStyleSheet.getRowHeaderTextColor());
		if (size != 0) {
			titleView.setTextSize(size);
		}
		// The background is always reset to the style sheet's header color, whatever color was
		// passed.
		header.setBackgroundColor(QMDefaultStyleSheet.getRowHeaderBackgroundColor());
	}

	/**
	 * Depth-first in child order: the first TextView at any depth is taken as the title; null when
	 * there is none.
	 */
	private static TextView findTextView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				return (TextView) child;
			}
			if (child instanceof ViewGroup) {
				TextView found = findTextView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Joins the non-blank parts of an address with spaces; "" when all parts are blank. */
	public static String formatAddress(String... parts) {
		StringBuilder address = new StringBuilder();
		for (String part : parts) {
			String text = part == null ? "" : part.trim();
			// One leading comma is dropped from the first part that is added; a part that is only
			// "," becomes empty and is skipped.
			if (text.startsWith(",") && (address.length() == 0 || text.length() == 1)) {
				text = text.substring(1).trim();
			}
			if (text.length() == 0) {
				continue;
			}
			// A part that keeps its leading comma attaches with no space: ("1 Main St", ",
			// Springfield", null, "IL") gives "1 Main St, Springfield IL".
			if (address.length() > 0 && !text.startsWith(",")) {
				address.append(" ");
			}
			address.append(text);
		}
		return address.toString();
	}

	/** Shows the text as a link; a tap tells the callback and opens the url in the browser. */
	public static void setClickableTextViewToURL(TextView view, String text, final String url, int color,
			final Context ctx, boolean underline, final TextUtilsCallback callback) {
		setClickable(view, text, url, color, underline, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is told before the browser opens; a null callback only skips that
				// step.
				if (callback != null) {
					callback.urlClicked(url);
				}
				ActivityUtility.openInDeviceBrowser(ctx, url);
			}
		});
	}

	/** Shows label and address; a tap tells the callback and opens the e-mail composer. */
	public static void setClickeableEmailTextView(TextView view, String label, final String email, int color,
			final Context ctx, boolean underline, final TextUtilsCallback callback) {
		setClickable(view, label + ": " + email, email, color, underline, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.emailClicked(email);
				}
				ActivityUtility.showEmailComposer(ctx, email, "", "");
			}
		});
	}

	/** Shows label and number; a tap tells the callback and, when dialing is allowed, dials. */
	public static void setClickeablePhoneNumberTextView(TextView view, String label, final String phone, int color,
			final Context ctx, boolean underline, final boolean dial, final TextUtilsCallback callback) {
		setClickable(view, label + ": " + phone, phone, color, underline, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.phoneClicked(phone);
				}
				// With dial false a tap only reaches the callback and nothing is opened.
				if (dial) {
					ActivityUtility.dialNumber(ctx, Uri.parse("tel:" + phone));
				}
			}
		});
	}

	private static void setClickable(TextView view, String text, String value, int color, boolean underline,
			View.OnClickListener listener) {
		if (view == null) {
			return;
		}
		// Visibility follows value, not text: a null or empty url, email or phone hides the view
		// and sets no listener, even with a label.
		if (TextUtils.isEmpty(value)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.setText(text);
		view.setTextColor(color);
		if (underline) {
			// The underline flag is only ever added, so a reused view called with underline false
			// keeps an earlier underline.
			view.setPaintFlags(view.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		}
		view.setOnClickListener(listener);
	}

	public static String getTextFromResource(Context ctx, int resId) {
		return ctx.getString(resId);
	}

	public static void showToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	/** Wraps an HTML fragment in a page for a WebView, its text in the given color. */
	public static String getHTMLStringContentForMobileWebView(String html, String colorHex) {
		// colorHex goes into the CSS color as given, e.g. "#333333"; html is inserted as markup,
		// and null gives an empty body.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
				+ "<body style=\"color:" + colorHex + ";\">" + (html == null ? "" : html) + "</body></html>";
	}

	/** A random key of 32 hexadecimal characters. */
	public static String generateRandomString() {
		// 16 random bytes at two hex digits each make 32 characters; %02x prints a negative byte
		// unsigned, so -1 becomes "ff".
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
