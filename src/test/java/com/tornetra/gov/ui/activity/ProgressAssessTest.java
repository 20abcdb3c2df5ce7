/*
 * Tests rating the app through AssessActivity and the reminders GovActivity.doExit shows on
 * leaving. setUp builds GovActivity, marks the app as not yet rated and discards the intents
 * already started, so each test reads only what it triggers. Stored ratings are read back from the
 * backend's evaluations.json: evaluations parses the whole array and lastEvaluation takes its last
 * element. The tests cover a rating written by hand, the star labels and the character counter,
 * and the exit path that first opens the form and on a second exit sends a default rating by
 * itself.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.db.PreferManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Rating the app: the form, its storage by the backend, the exit reminders and the automatic rating. */
@RunWith(RobolectricTestRunner.class)
public class ProgressAssessTest {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private GovActivity mGov;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.hostChildActivities();
		mGov = Robolectric.buildActivity(GovActivity.class).setup().get();
		// Resets the rated flag left by any earlier test and clears the intents started while
		// GovActivity was set up.
		PreferManager.getInstance(mGov).saveAssessed("isAssessed", false);
		shadowOf(mGov).clearNextStartedActivities();
	}

	@Test
	public void evaluationIsStoredByTheBackendAndNotAskedAgain() throws Exception {
		AssessActivity a = Robolectric.buildActivity(AssessActivity.class).setup().get();
		// The nano time makes the text unique, so the last stored record can be shown to be this
		// test's own.
		String words = "办事方便" + System.nanoTime();
		((EditText) a.findViewById(R.id.et_info)).setText(words);
		((ViewGroup) a.findViewById(R.id.star2)).getChildAt(2).performClick();
		a.findViewById(R.id.btn_commit).performClick();
		// The form closes only after the backend has answered, so the test waits for isFinishing
		// before reading the store.
		waitFor(a::isFinishing);

		JsonObject stored = lastEvaluation();
		assertEquals(words, stored.get("evaluation").getAsString());
		assertEquals("5", stored.get("surfaceLevel").getAsString());
		assertEquals("3", stored.get("handlePortableLevel").getAsString());
		// "0" marks a rating the user wrote, unlike the automatic one below, which stores "1".
		assertEquals("0", stored.get("defaultPositive").getAsString());
		assertEquals("Android", stored.get("systemType").getAsString());
		assertTrue(PreferManager.getInstance(a).getBoolean("isAssessed", false));

		Dialog thanks = ShadowDialog.getLatestDialog();
		thanks.findViewById(1114385).performClick();
		assertFalse(thanks.isShowing());

		// ten days on, back only asks to press again
		PreferManager.getInstance(mGov).saveLongValue("assessTime", System.currentTimeMillis() - 20 * DAY);
		// With isAssessed already true, exit opens no form even though assessTime is 20 days back,
		// and only asks the user to press again.
		mGov.doExit();
		assertNull(shadowOf(mGov).getNextStartedActivity());
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starsAndTheCounterFollowTheInput() {
		AssessActivity a = Robolectric.buildActivity(AssessActivity.class).setup().get();
		// Every star row starts at the full score of 5.
		assertEquals(5, ((com.tornetra.gov.ui.component.ScoreView) a.findViewById(R.id.star1)).getCurrScore());
		String[] labels = { "   差    ", "  一般  ", "   好    ", "  很好  ", "非常好" };
		for (int star = 0; star < 5; star++) {
			((ViewGroup) a.findViewById(R.id.star3)).getChildAt(star).performClick();
			// Clicking star k, counted from 0, shows labels[k], from 差 for one star to 非常好 for
			// five.
			assertEquals(labels[star], ((TextView) a.findViewById(R.id.r_text3)).getText().toString());
		}
		TextView counter = a.findViewById(R.id.input_num_text);
		assertEquals("还可以输入140字", counter.getText().toString());
		EditText info = a.findViewById(R.id.et_info);
		// new char[139] holds 139 NUL chars, replaced by 好, which leaves room for 1 of the 140
		// allowed characters.
		info.setText(new String(new char[139]).replace('\0', '好'));
		assertEquals("还可以输入1字", counter.getText().toString());
		info.append("好");
		// At 140 characters the counter already shows the over-limit message instead of "还可以输入0字".
		assertEquals("超过最大字数限制！", counter.getText().toString());
	}

	@Test
	public void afterTenDaysBackAsksOnceThenRatesByItself() throws Exception {
		PreferManager.getInstance(mGov).saveLongValue("assessTime", System.currentTimeMillis() - 11 * DAY);
		PreferManager.getInstance(mGov).saveIntValue("assessDay", 7);
		mGov.doExit();
		// An assessTime 11 days back with assessDay 7 makes the first exit open the form and set
		// assessDay to 10.
		assertEquals(10, PreferManager.getInstance(mGov).getIntValue("assessDay", -1));
		assertEquals(AssessActivity.class.getName(), shadowOf(mGov).getNextStartedActivity().getComponent().getClassName());

		int before = evaluations().size();
		// The second exit opens nothing and stores one default rating: evaluation 默认,
		// defaultPositive "1" and sysFunctionalLevel "5".
		mGov.doExit();
		waitFor(() -> PreferManager.getInstance(mGov).getBoolean("isAssessed", false));
		assertNull(shadowOf(mGov).getNextStartedActivity());
		assertEquals(before + 1, evaluations().size());
		JsonObject stored = lastEvaluation();
		assertEquals("默认", stored.get("evaluation").getAsString());
		assertEquals("1", stored.get("defaultPositive").getAsString());
		assertEquals("5", stored.get("sysFunctionalLevel").getAsString());
	}

	private static JsonArray evaluations() throws Exception {
		// The store is found under the project.basedir property, or the working directory if that
		// is unset; a missing file counts as no ratings.
		File f = new File(System.getProperty("project.basedir", System.getProperty("user.dir")), "stubs/data/store/evaluations.json");
		return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()
				: new JsonArray();
	}

	private static JsonObject lastEvaluation() throws Exception {
		JsonArray a = evaluations();
		// JsonArray.get throws IndexOutOfBoundsException when the store is empty.
		return a.get(a.size() - 1).getAsJsonObject();
	}
}
