/*
 * Web screen configured by the extras that setBundleForQMWebActivity builds. It either hands the
 * URL to the device browser and finishes, or sets up a WebView with the zoom and JavaScript flags
 * and loads either the URL or the given HTML content.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.ihg2012.R;
import com.dralatix.utility.ActivityUtility;

/**
 * Shows a web page, or given HTML content, in the application's own browser screen.
 */
public class QMWebActivity extends QMActivity {

	/**
	 * Builds this screen's extras; the title goes under the key that the header bar reads.
	 */
	public static Bundle setBundleForQMWebActivity(boolean launchInDefaultBrowser, boolean loadFromWeb,
			boolean enableZooming, boolean enableJavascript, String title, String url, String content) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavascript);
		bundle.putString(QMBundleKeys.ACTIVITY_TITLE_NAME, title);
		bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
		bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String url = extras.getString(QMBundleKeys.QM_WEBVIEW_URL);
		if (extras.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER)) {
			ActivityUtility.openInDeviceBrowser(this, url);
			// Returns right after finish, so no layout is set and no WebView is built.
			finish();
			return;
		}
		setContentView(R.layout.web_view);
		// Called after setContentView so the header views of web_view are found.
		setupActivity();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(extras.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING));
		webView.getSettings().setJavaScriptEnabled(extras.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT));
		if (extras.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB)) {
			webView.loadUrl(url);
		} else {
			// Renders the content string as HTML in UTF-8; the URL is not loaded in this branch.
			webView.loadData(extras.getString(QMBundleKeys.QM_WEBVIEW_CONTENT), "text/html", "UTF-8");
		}
	}
}
