/*
 * Runs the survey screens against LocalServer on 127.0.0.1. Questions load into a ViewPager,
 * either from a URL or from the screen's own childItems, with one question view per page. Submit
 * in the options menu posts every answer as one JSON object, which the server keeps in
 * LocalServer.posted. start empties that list before each test, so posted.get(0) is that test's
 * submission. Further tests cover a refused connection, a failed download, and a saved copy of the
 * screen data that is used until Refresh fetches again.
 */
package com.seldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brilera.cr_survey.Cr_survey_questionView;
import com.tordetec.futureafricatv.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;
import androidx.viewpager.widget.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	private BT_activity_host host;

	@Before
	public void start() throws Exception {
		host = AppHost.start();
		// posted is reached through a static field, so it is emptied before each test.
		LocalServer.posted.clear();
	}

	/**
	 * Returns the pager once its adapter is set, which happens after the questions have loaded.
	 */
	private static ViewPager pagerOf(BT_fragment survey) {
		ViewPager pager = (ViewPager) survey.getView().findViewById(R.id.pager);
		assertTrue(AppHost.waitUntil(() -> pager.getAdapter() != null));
		return pager;
	}

	private String pageNumber() {
		return ((TextView) host.getShownScreen().getView().findViewById(R.id.pageNumber)).getText().toString();
	}

	/** Swipes to page index and returns its question's answer widget. */
	private View answerOn(ViewPager pager, int index, Class<? extends View> type) {
		// The pager only builds pages around the current one, so the page is found among its
		// children by question number, which is the index plus one. Settling first lets the pager
		// lay out the new page.
		pager.setCurrentItem(index, false);
		AppHost.settle(50);
		for (int i = 0; i < pager.getChildCount(); i++) {
			Cr_survey_questionView question = (Cr_survey_questionView) pager.getChildAt(i);
			if (question.questionNumber == index + 1) {
				return find(question, type);
			}
		}
		throw new AssertionError("page " + index + " not shown");
	}

	/**
	 * Depth-first search that returns the first view, the start view included, that is an instance
	 * of type, or null if there is none.
	 */
	private static View find(View view, Class<? extends View> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private JSONObject submitAndReadPosted() throws Exception {
		// Submit is a menu item; the wait covers the background POST and the toast it ends with.
		shadowOf(host).clickMenuItem(R.string.submit);
		assertTrue(AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("Thank you! Your answers were sent.", ShadowToast.getTextOfLatestToast());
		return new JSONObject(LocalServer.posted.get(0));
	}

	@Test
	public void answersOnSeveralPagesArePostedTogether() throws Exception {
		ViewPager pager = pagerOf(AppHost.open(host, "survey"));
		// Page labels read current / total, counted from 1.
		assertEquals("1 / 7", pageNumber());
		((RatingBar) answerOn(pager, 0, RatingBar.class)).setRating(2f);
		((SeekBar) answerOn(pager, 1, SeekBar.class)).setProgress(8);
		((RatingBar) answerOn(pager, 0, RatingBar.class)).setRating(4.5f);
		((ToggleButton) answerOn(pager, 2, ToggleButton.class)).setChecked(true);
		// The label follows the last page swiped to, so index 2 reads "3 / 7".
		assertEquals("3 / 7", pageNumber());
		ListView choices = (ListView) answerOn(pager, 3, ListView.class);
		// Choosing row 1 of three posts q4 as [false,true,false]; q5 is never touched and posts
		// all false.
		choices.performItemClick(null, 1, 1001);
		((EditText) answerOn(pager, 5, EditText.class)).setText("More music");
		// The contact question's children 1 and 2 hold its first two text fields; the third field
		// is left empty and posts as an empty string.
		View contact = answerOn(pager, 6, Cr_survey_questionView.class);
		((EditText) find(((ViewGroup) contact).getChildAt(1), EditText.class)).setText("Ada");
		((EditText) find(((ViewGroup) contact).getChildAt(2), EditText.class)).setText("ada@example.com");
		assertEquals("7 / 7", pageNumber());

		JSONObject posted = submitAndReadPosted();
		assertEquals(4.5, posted.getDouble("q1"), 0.001);
		assertEquals(8, posted.getDouble("q2"), 0.001);
		assertTrue(posted.getBoolean("q3"));
		assertEquals("[false,true,false]", posted.getJSONArray("q4").toString());
		assertEquals("[false,false,false,false]", posted.getJSONArray("q5").toString());
		assertEquals("More music", posted.getString("q6"));
		assertEquals("[\"Ada\",\"ada@example.com\",\"\"]", posted.getJSONArray("q7").toString());
	}

	@Test
	public void surveyFromItsOwnChildItemsWithAPhotoQuestionSubmits() throws Exception {
		// The childItems are copied through a string so the app's own screen data is left
		// unchanged, then a photo question is appended.
		JSONArray items = seldalia_appDelegate.rootApp.getScreenDataByItemId("quicksurvey").getJsonObject().getJSONArray("childItems");
		items = new JSONArray(items.toString()).put(new JSONObject()
				.put("itemId", "photo").put("questionType", "CRQuestionTypeAttachPhoto").put("questionText", "Send a photo?"));
		ViewPager pager = pagerOf(AppHost.openWith(host, "quicksurvey", "childItems", items));
		// The two existing questions plus the photo question give three pages.
		assertEquals("1 / 3", pageNumber());

		JSONObject posted = submitAndReadPosted();
		// Unanswered questions still post: yes/no as false, text as an empty string, photo as JSON
		// null.
		assertEquals(false, posted.getBoolean("liked"));
		assertEquals("", posted.getString("comment"));
		assertTrue(posted.isNull("photo"));
	}

	@Test
	public void refusedSubmitShowsTheError() throws Exception {
		// Port 0 binds a free port, and closing it leaves a port with nothing listening, so the
		// POST is refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		pagerOf(AppHost.openWith(host, "quicksurvey", "submitURL", "http://127.0.0.1:" + closedPort + "/answers"));

		shadowOf(host).clickMenuItem(R.string.submit);
		assertTrue(AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The survey could not be sent to http://127.0.0.1:" + closedPort));
		// A refused send records nothing on the server.
		assertTrue(LocalServer.posted.isEmpty());
	}

	@Test
	public void savedCopyIsUsedWithoutFetchingAndRefreshFetchesAgain() throws Exception {
		// A one-question copy is saved under survey_screenData.txt before the screen opens, and
		// the screen must show it without fetching.
		File saved = RuntimeEnvironment.getApplication().getFileStreamPath("survey_screenData.txt");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			out.write("{\"childItems\": [{\"itemId\": \"old\", \"questionType\": \"CRQuestionTypeYesNo\"}]}".getBytes(StandardCharsets.UTF_8));
		}
		ViewPager pager = pagerOf(AppHost.open(host, "survey"));
		assertEquals(1, pager.getAdapter().getCount());

		// Refresh fetches the seven-question survey, returns to page 1 and overwrites the saved
		// file, which then contains q7.
		shadowOf(host).clickMenuItem(R.string.refresh);
		assertTrue(AppHost.waitUntil(() -> pager.getAdapter().getCount() == 7));
		assertEquals("1 / 7", pageNumber());
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"q7\""));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// A dataURL for which the local server has no file makes the download fail, and the screen
		// shows errorDownloadingData.
		AppHost.openWith(host, "quicksurvey", "dataURL", "http://127.0.0.1:" + LocalServer.PORT + "/survey/missing.json");
		assertTrue(AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorDownloadingData), ShadowToast.getTextOfLatestToast());
	}
}
