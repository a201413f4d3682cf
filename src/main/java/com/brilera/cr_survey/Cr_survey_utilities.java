package com.brilera.cr_survey;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.viewpager.widget.ViewPager;

/**
 * The survey's page transition and its submission to the survey's backend.
 */
public class Cr_survey_utilities {

	/**
	 * Hears how a submission ended, on the main thread.
	 */
	public interface Cr_survey_submitDelegate {
		void surveyWasSubmitted();

		void errorSubmitting(String errorMessage);
	}

	/**
	 * Fades a page out as it moves away from the centre.
	 */
	public static ViewPager.PageTransformer pageTransformer() {
		return new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// position runs from -1 to 1 across one page width. At 0 the page is fully shown,
				// at 0.5 it is half faded (alpha 0.5), and at ±1 or beyond it is invisible; max
				// keeps alpha from going negative.
				page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
			}
		};
	}

	/**
	 * POSTs the answers as JSON to submitURL off the main thread. A 2xx answer is
	 * surveyWasSubmitted; anything else, or a failed connection, is errorSubmitting with the reason.
	 */
	public static void submitSurvey(final String submitURL, final JSONObject answers, final Cr_survey_submitDelegate delegate) {
		// Made on the calling thread but bound to the main looper, so the delegate always runs on
		// the main thread, whatever thread calls this.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(submitURL).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(answers.toString().getBytes(StandardCharsets.UTF_8));
					out.close();
					int status = connection.getResponseCode();
					// Integer division keeps the hundreds digit: 204 / 100 is 2 and 302 / 100 is
					// 3, so only 200–299 is success.
					if (status / 100 != 2) {
						error = "The survey server answered " + status + " " + connection.getResponseMessage();
					}
					connection.disconnect();
				} catch (IOException e) {
					// A malformed submitURL also ends here, since MalformedURLException is an
					// IOException.
					error = "The survey could not be sent to " + submitURL + ": " + e;
				}
				// A final copy, so the posted Runnable can capture the outcome.
				final String errorMessage = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (errorMessage == null) {
							delegate.surveyWasSubmitted();
						} else {
							delegate.errorSubmitting(errorMessage);
						}
					}
				});
			}
		}).start();
	}
}
