/*
 * Sends one request by HTTP POST and turns the JSON reply into a callback. invoke writes the first
 * parameter as the body to the given URL, reads the whole reply, parses it and passes it to
 * parseResponse. parseResponse hands the result to the module that request saved in mModule. With
 * no module, it reports failure when the reply has an isError key and success with null results
 * otherwise. requestAsynchronously runs request on a new thread when online; offline it may hand
 * the request to cache, always reports failure, and flags isCaching in the extras.
 */
package com.dralatix.webservice;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.module.WebServiceModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	
	private static final String TAG = WebService.class.getSimpleName();

	protected WebServiceCallback mCallback = null;
	/**
	 * Returned with every callback; created empty on first need when no constructor supplied it.
	 */
	protected Bundle mExtras;
	/**
	 * Written by request and read by parseResponse, so a reused instance answers through the
	 * module set last.
	 */
	protected WebServiceModule mModule;

	// Default constructor
	public WebService(WebServiceCallback callback) {
		mCallback = callback;
	}

	// Alternative to get in some extras
	public WebService(WebServiceCallback callback, Bundle extras) {
		mCallback = callback;
		mExtras = extras;
	}

	/**
	 * Only params[0] is used: it must be a String and is the POST body, while address must be a
	 * full URL. A missing or non-String first parameter, or a reply that is not a JSON object,
	 * ends in webServiceFail with the exception's message.
	 */
	protected void invoke(String address, int type, Object... params) {
		try {
			URL url = new URL(address);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(180000);
			connection.setReadTimeout(180000);
			// allow the output buffer, the request is sent as POST
			connection.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
			wr.write((String)params[0]);
			wr.flush();

			// Lines are joined without their line breaks, which JSON ignores between tokens.
			StringBuffer answer = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line);
			}
			wr.close();
			reader.close();
			JSONObject httpObject = new JSONObject(answer.toString());
			this.parseResponse(httpObject, type);

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			// IOException covers connect, write and read failures, including the three-minute
			// timeouts; the catch-all below covers parsing and bad parameters.
			mCallback.webServiceFail(e.getMessage(), mExtras);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			mCallback.webServiceFail(e.getMessage(), mExtras);
		}
	}

	/**
	 * Makes sure mExtras is non-null, so every callback receives a Bundle.
	 */
	protected final void parseResponse(JSONObject result, int type) throws JSONException {
		if (mExtras == null)
			mExtras = new Bundle();
		if (mModule == null) {
			// Without a module the reply's content is not read, except isError, whose string form
			// becomes the failure reason.
			if (result.has("isError")) {
				mCallback.webServiceFail(result.get("isError").toString(),
						mExtras);
			} else {
				mCallback.webServiceCallback(null, mExtras);
			}
		} else {
			mModule.handleResponse(type, result, mCallback, mExtras);
		}
	}

	/**
	 * Returns true when the request was started on a background thread, not when it succeeded; the
	 * outcome comes later through the callback. Connectivity is checked with a null context.
	 */
	public boolean requestAsynchronously(final int method, final WebServiceModule webServiceModule, boolean isCaching) {
		boolean success = true;
		if (Globals.isOnline(null)) {
			// Each call gets a new thread, so callbacks run on that thread, not the caller's.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebService.this.request(method, webServiceModule);
				}
			}).start();  
		}
		else {
			if (mExtras == null) {
				mExtras = new Bundle();
			}
			// Offline with caching, the request is stored with the module's priority as its
			// weight. In both cases the callback gets webServiceFail, and the isCaching flag tells
			// the two cases apart.
			if (isCaching) {
				cache(webServiceModule.getRequestParams(method), webServiceModule.getPriority());	
				mExtras.putBoolean("isCaching", true);
				mCallback.webServiceFail("No connection detected.  Will send when there is available network", mExtras);
			}
			else {
				mExtras.putBoolean("isCaching", false);
				mCallback.webServiceFail("No connection detected.", mExtras);
			}
			success = false;
		}
		return success;
	}

	/***
	 * Cache the web service call
	 * @param requestBundle - the bundle of requests
	 * @param weight - order of the cache
	 */
	protected void cache(WebServiceModule.RequestBundle requestBundle, int weight) {
		WebServiceCacheManager cacheManager = WebServiceCacheManager.getWebServiceCacheManager();
		// The manager is null when the cache database could not be opened; nothing is cached then.
		if (cacheManager == null) {
			Log.e(TAG, "No cache database; request not cached: " + requestBundle.getMethod());
			return;
		}
		cacheManager.cacheJSON(
				requestBundle.getMethod(),
				requestBundle.getMethodType(),
				requestBundle.getRequest(),
				requestBundle.getParams(),
				weight);
	}
	
	/**
	 * Sends the bundle's request string as the single POST body; a null module returns false and
	 * triggers no callback.
	 */
	public boolean request(int method, WebServiceModule webServiceModule) {
		boolean success = false;
		if (webServiceModule != null) {
			mModule = webServiceModule;
			WebServiceModule.RequestBundle requestParams = webServiceModule
					.getRequestParams(method);
			invoke(requestParams.getMethod(), requestParams.getMethodType(), requestParams
					.getRequest());
			success = true;
		}
		return success;
	}
}
