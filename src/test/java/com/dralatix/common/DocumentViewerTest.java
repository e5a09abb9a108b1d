/*
 * Tests the document viewer launched from the More list. For a file not yet stored, the viewer
 * downloads it into the app's external folder and shows progress in notification 1. For a stored
 * file, it starts a view intent whose type follows the file's extension. The test waits on the
 * file's length and the notification's state. It also checks that a file the server lacks leaves
 * no file behind. One local server runs per test and is stopped after it.
 */
package com.dralatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.dralatix.conference.start.App;
import com.dralatix.generic.GenericListActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/** A document is downloaded with its notification, then opened at once; an asset is copied out and opened. */
	@Test
	public void downloadsOpensAndCopiesOutDocuments() throws Exception {
		GenericListActivity more = App.open(App.startHome(), "More");
		Bundle document = new Bundle();
		document.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, "http://127.0.0.1:8089/files/guide.pdf");
		// Clears earlier launches so the next started intent read is the viewer's.
		App.clearStarted(more);
		QMCommon.launchDetailsActivity(more, document, "DocumentViewer");
		DocumentViewer viewer = App.start(shadowOf(more).getNextStartedActivity());
		// With no stored copy, the viewer finishes at once, and the download carries on without
		// it.
		assertTrue(viewer.isFinishing());

		// The saved name puts a prefix before the URL's file name, so guide.pdf becomes
		// IHG_2012_Default_guide.pdf under the DralaTix folder.
		File downloaded = new File(Environment.getExternalStorageDirectory(), "DralaTix/IHG_2012_Default_guide.pdf");
		NotificationManager notifications = (NotificationManager) Globals.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Done means the file is as long as the server's body text and the notification exists.
		App.waitUntil("the download", () -> downloaded.length() == "%PDF-1.1 conference guide".length()
				&& shadowOf(notifications).getNotification(1) != null);
		// Tapping the finished notification must open the file as a PDF.
		Intent open = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		assertEquals("application/pdf", open.getType());

		// A second launch for the same URL finds the stored file and starts a view intent on its
		// path instead of downloading again.
		QMCommon.launchDetailsActivity(more, document, "DocumentViewer");
		DocumentViewer again = App.start(shadowOf(more).getNextStartedActivity());
		Intent view = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(downloaded.getAbsolutePath(), view.getData().getPath());

		android.widget.ListView items = (android.widget.ListView) more.findViewById(R.id.listView);
		// Row 2 of the More list is the floor-plan entry; its viewer must hand over a path that
		// exists on disk.
		items.performItemClick(null, 2, 2);
		DocumentViewer floorPlan = App.start(shadowOf(more).getNextStartedActivity());
		Intent plan = shadowOf(floorPlan).getNextStartedActivity();
		assertEquals("application/pdf", plan.getType());
		assertTrue(new File(plan.getData().getPath()).exists());

		// A stored picture opens as one.
		new File(downloaded.getParentFile(), "IHG_2012_Default_photo.jpg").createNewFile();
		Bundle picture = new Bundle();
		picture.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, "http://127.0.0.1:8089/files/photo.jpg");
		QMCommon.launchDetailsActivity(more, picture, "DocumentViewer");
		DocumentViewer photo = App.start(shadowOf(more).getNextStartedActivity());
		assertEquals("image/jpeg", shadowOf(photo).getNextStartedActivity().getType());

		// A file that the server doesn't have is not saved, and its download fails.
		Notification finished = shadowOf(notifications).getNotification(1);
		Bundle missing = new Bundle();
		missing.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, "http://127.0.0.1:8089/files/missing.pdf");
		QMCommon.launchDetailsActivity(more, missing, "DocumentViewer");
		App.start(shadowOf(more).getNextStartedActivity());
		// The end of the failed download shows as a new notification object with the auto-cancel
		// flag set.
		App.waitUntil("the download's end", () -> shadowOf(notifications).getNotification(1) != finished
				&& (shadowOf(notifications).getNotification(1).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Its tap must not open a viewer, and no file with "missing" in its name may remain in the
		// folder.
		assertNotEquals(Intent.ACTION_VIEW, shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getAction());
		assertEquals(0, downloaded.getParentFile().list((folder, name) -> name.contains("missing")).length);
	}
}
