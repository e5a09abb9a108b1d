/*
 * Builds the form-encoded body that registers this device for push notifications. The static
 * registerPushNotification stores the context and registration string in a new module and queues
 * it with WebService.requestAsynchronously under REGISTER_PUSH_NOTIFICATION. The web service later
 * passes that same type back into getRequestParams, which dispatches to the builder. The builder
 * reads the package name, version and device details at that moment. The resulting RequestBundle
 * carries the configured push URL in its method slot and the body in its request slot.
 */
package com.dralatix.webservice.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.WebService;

import java.net.URLEncoder;

public class PushNotificationModule extends WebServiceModule {
	
	private static final String TAG = PushNotificationModule.class.getSimpleName();
	private Context mContext;
	private String mRegistration;
	
	
	/**
	 * The registration string becomes the devicetoken field unchanged. The context is not read
	 * here but only later, when the bundle is built, so it must still be usable then.
	 */
	public static void registerPushNotification (WebService ws, Context context, String registration) {
		PushNotificationModule rpnm = new PushNotificationModule(context, registration);
    	ws.requestAsynchronously(METHOD_TYPES.REGISTER_PUSH_NOTIFICATION, rpnm, true);
	}

	@SuppressWarnings("unused")
	private PushNotificationModule() {}
	private PushNotificationModule(Context context, String registration) {
		mContext = context;
		mRegistration = registration;
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle requestBundle = null;
		switch (type) {
			case METHOD_TYPES.REGISTER_PUSH_NOTIFICATION:
				requestBundle = getRegisterPushNotificationBundle(type);
				break;
			case METHOD_TYPES.UNREGISTER_PUSH_NOTIFICATION:
				requestBundle = getUnregisterPushNotificationBundle(type);
				break;
			default: 
				Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return requestBundle;
	}

	private RequestBundle getUnregisterPushNotificationBundle(int type) {
		return null;
	}

	private RequestBundle getRegisterPushNotificationBundle(int type) {
		
		String appname = mContext.getPackageName();
		
		PackageManager pm = mContext.getPackageManager();
		String packageName = mContext.getPackageName();
		String appversion = "";
		
		PackageInfo info;
		try {
			// Flags of 0 request only basic package info. If the lookup throws, appversion stays
			// empty and is sent as an empty field; the request still goes ahead.
			info = pm.getPackageInfo(packageName, 0);
			appversion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	    String deviceUid = Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	    String deviceToke = mRegistration;
	    // Device name, model and the versions are URL-encoded because they go into a form body, for
	    // example "Samsung/SM G9" becomes "Samsung%2FSM+G9"; the other values are inserted as they are.
	    String deviceName = URLEncoder.encode(Build.DEVICE);
	    String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
	    String deviceVersion = Build.VERSION.RELEASE;
	    
	    // Field order here is the order the server receives. For example, package com.x with
	    // version 1.2 gives a body starting appname=com.x&appversion=1.2&deviceuid=…
	    String httpBody = String.format("appname=%s&appversion=%s&deviceuid=%s&devicetoken=%s&devicename=%s&devicemodel=%s&deviceversion=%s", 
	    		appname, URLEncoder.encode(appversion), deviceUid, deviceToke, deviceName,deviceModel,URLEncoder.encode(deviceVersion));
	    // Unlike the other modules, which pass an empty request string and a parameter array, this
	    // bundle puts the body in the request slot and leaves params null.
	    RequestBundle rb = new RequestBundle(Globals.APPLICATION.PUSH_URL, type, httpBody, null);
		return rb;
	}
	
}
