/*
 * Sends requests as JSON-RPC calls to the URL from Globals.getRpcUrl() instead of the plain POST
 * its parent makes, then hands the reply object to the inherited parseResponse, which passes it to
 * the current module or straight to the callback. request stores the module in mModule before
 * calling invoke, so that parseResponse can find it. Both invoke overloads report JSON-RPC and
 * JSON errors through webServiceFail with the stored extras. The cache override writes a request
 * bundle to the shared cache manager when one exists.
 */
package com.dralatix.webservice;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.jsonrpc.JSONRPCException;
import com.dralatix.quickstart.jsonrpc.JSONRPCHttpClient;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCWebService extends WebService {

	private static final String TAG = JSONRPCWebService.class.getSimpleName();

	public JSONRPCWebService(WebServiceCallback callback) {
		super(callback);
	}
	
	public JSONRPCWebService(WebServiceCallback callback, Bundle extras) {
		super(callback, extras);
	}
	
	/***
	 * Invoke the JSONRPC request
	 * @param params
	 */
    protected void invoke(String address, int type, JSONArray params) {
        try {

            // A new client is built for each call and always targets the configured RPC URL;
            // address and the type, as text (3 becomes "3"), go to the client's call together with
            // params.
            JSONRPCClient client = JSONRPCHttpClient.create(Globals.getRpcUrl());
            // set how long it takes to connect & read
            client.setSoTimeout(180000);
            // Both limits are 180000 ms, which is three minutes.
            client.setConnectionTimeout(180000);
            JSONObject response = (JSONObject) client.call(address, String.valueOf(type), params);
            // parseResponse can throw JSONException, which is caught below together with the
            // client's own exception.
            this.parseResponse(response, type);

        } catch (JSONRPCException e) {
            e.printStackTrace();
            Log.e(TAG, "web service failed: " + e.getMessage());
            // mExtras is still null here if the service was built without extras and parseResponse
            // was never reached.
            mCallback.webServiceFail(e.getMessage(), mExtras);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "web service failed: " + e.getMessage());
            mCallback.webServiceFail(e.getMessage(), mExtras);
        }
    }

	/**
	 * Java picks this overload for an Object[] argument, as request passes, and the JSONArray
	 * overload for a JSONArray, as the cache service passes.
	 */
	@Override
	protected void invoke(String address, int type, Object... params) {

		try {

			JSONRPCClient client = JSONRPCHttpClient.create(Globals.getRpcUrl());
			// set how long it takes to connect & read
			client.setSoTimeout(180000);
			client.setConnectionTimeout(180000);
			JSONObject response = (JSONObject) client
					.call(address, String.valueOf(type), params);
			this.parseResponse(response, type);

		} catch (JSONRPCException e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			mCallback.webServiceFail(e.getMessage(), mExtras);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			mCallback.webServiceFail(e.getMessage(), mExtras);
		}
	}
	
	/**
	 * The stored row keeps both the request body and the parameters, so a replay can take either
	 * path.
	 */
	@Override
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
	 * Unlike the parent, this passes the bundle's params array to invoke, not its request string.
	 * It returns true once invoke has run even if the call failed, because failures arrive through
	 * the callback, and false only for a null module.
	 */
	@Override
	public boolean request(int method, WebServiceModule webServiceModule) {
		boolean success = false;
		if (webServiceModule != null) {
			// Set before invoke so that parseResponse sends the reply to this module.
			mModule = webServiceModule;
			WebServiceModule.RequestBundle requestParams = webServiceModule
					.getRequestParams(method);
			invoke(requestParams.getMethod(), requestParams.getMethodType(), requestParams.getParams());
			success = true;
		}
		return success;
	}
}
