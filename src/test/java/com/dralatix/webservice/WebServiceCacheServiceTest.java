package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.server.ConferenceServer;
import com.dralatix.webservice.module.SurveysModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCacheServiceTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/** A question posted offline is cached, and sent when the network comes back. */
	@Test
	public void sendsWhatWasCachedOfflineWhenTheNetworkIsBack() {
		MainEventActivity home = App.startHome();
		// Logged in while still online, because the store rejects submitPost unless the call
		// carries a token that it issued at login.
		App.logIn("ann", "secret1");
		App.setOnline(false);
		// The cache service has to exist before the connectivity broadcast below, since that
		// broadcast is what prompts the send.
		Robolectric.buildService(WebServiceCacheService.class, App.startedService(home, WebServiceCacheService.class)).create();

		// A one-element array lets the anonymous callback hand its extras back to the test method.
		final Bundle[] failed = new Bundle[1];
		SurveysModule.submitPost(new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> results, Bundle extras) {
			}

			@Override
			public void webServiceFail(String reason, Bundle extras) {
				failed[0] = extras;
			}
		}), "e1", "Will the slides be shared?");
		// failed[0] is set only by webServiceFail. If the call did not fail before submitPost
		// returned, it is still null and this line throws.
		assertTrue(failed[0].getBoolean(QMBundleKeys.IS_CACHING));
		assertEquals(0, server.store().posts("questions").size());

		App.setOnline(true);
		// Turning the network on is not enough by itself; this broadcast is what tells the cache
		// service to retry.
		Globals.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		App.waitUntil("the cached question reaches the server", () -> server.store().posts("questions").size() == 1);
		assertEquals("Will the slides be shared?", server.store().posts("questions").get(0).optString("content"));
		// The store files a question's event id under objectId, the key its submitPost case passes
		// to submit.
		assertEquals("e1", server.store().posts("questions").get(0).optString("objectId"));
	}
}
