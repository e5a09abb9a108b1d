/*
 * Checks the question flow against a local ConferenceServer. Only sessions that allow questions
 * are listed. On the details screen, a blank question is refused with a dialog and Clear empties
 * the field. A sent question is posted to the server with the session's eventId, after which the
 * screen finishes with a toast.
 */
package com.dralatix.conference.questionAndAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionAndAnswerActivityTest {

	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/** Sessions that take questions; an empty question is refused; clear empties; send posts it. */
	@Test
	public void asksAQuestionAboutASession() {
		MainEventActivity home = App.startHome();
		// e2 has allowSessionQA 0, so only e1 and e3 should be listed.
		App.sql(Database.CONFERENCE_DB_NAME, "INSERT INTO Events (eventId, title, allowSessionQA, qmActive) VALUES"
				+ " ('e1', 'Opening Keynote', 1, 1), ('e2', 'Lunch', 0, 1), ('e3', 'Closing Panel', 1, 1)");
		App.logIn("ann", "secret1");
		QuestionAndAnswerActivity sessions = App.open(home, "Questions");
		ListView list = (ListView) sessions.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());

		// The question posted from this row carries e1, so position 1 is Opening Keynote and
		// Closing Panel lists at 0.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		QuestionAndAnswerDetailsActivity ask = App.start(shadowOf(sessions).getNextStartedActivity());
		EditText question = (EditText) ask.findViewById(R.id.questionAndAnswerEditText);
		// Whitespace alone counts as an empty question.
		question.setText("   ");
		ask.findViewById(R.id.questionAndAnswerSendButton).performClick();
		assertEquals("Empty Question", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		question.setText("Draft");
		ask.findViewById(R.id.questionAndAnswerClearButton).performClick();
		assertEquals("", question.getText().toString());

		question.setText("Will the slides be shared?");
		ask.findViewById(R.id.questionAndAnswerSendButton).performClick();
		// Sending goes to the server in the background, so the test waits for the screen to
		// finish.
		App.waitUntil("the question is sent", ask::isFinishing);
		assertEquals("Question sent", ShadowToast.getTextOfLatestToast());
		assertEquals("e1", server.store().posts("questions").get(0).optString("objectId"));
		assertFalse(server.store().posts("questions").isEmpty());
		assertTrue(question.isEnabled());
	}
}
