/*
 * Runs the 经信委 application on ShenBanJXWActivity: the form is filled through its editors, a date
 * dialog and a choice dialog, and the first button of the bottom layout commits it. The committed
 * record is read back by its controlSeq and is waiting for materials until the photo upload on
 * ShenBanNextActivity moves it to accepted. The form and upload helpers come from
 * ApplyShenBanTest.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static com.tornetra.gov.ui.activity.ApplyShenBanTest.fields;
import static com.tornetra.gov.ui.activity.ApplyShenBanTest.submission;
import static com.tornetra.gov.ui.activity.ApplyShenBanTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.List;

/** The 经信委 (002) application: its own form, then materials; the upload completes it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJXWTest {

	@Test
	public void jxwFormIsCommittedThenItsMaterialIsUploaded() throws Exception {
		TestSupport.login("qiye");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShenBanJXWActivity.class)
				.putExtra("shixiang", "技术改造投资项目备案").putExtra("bumen", "省经信委").putExtra("approveItem", "JXW001")
				.putExtra("belongSysCode", "002");
		ShenBanJXWActivity a = Robolectric.buildActivity(ShenBanJXWActivity.class, intent).setup().get();
		List<EditText> f = fields(a);
		// Row 0 is filled in from the logged-in enterprise user before the test types anything.
		assertEquals("广州某某科技有限公司", f.get(0).getText().toString());
		ViewGroup bottom = a.findViewById(R.id.bottomLayout);
		bottom.getChildAt(0).performClick();
		// With nothing entered, the refusal names the date, so that check is reached before any
		// other.
		assertEquals("发证时间不能为空", ShadowToast.getTextOfLatestToast());

		// touch sends a single ACTION_UP, which is enough to open this editor's date dialog.
		touch(f.get(2));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month index 2 is shown as 3 below, because DatePicker months count from zero and the
		// text adds one.
		date.updateDate(2020, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's result reaches the editor through the main looper, so the looper must run
		// idle before the text is read.
		TestSupport.idle();
		assertEquals("2020-3-5", f.get(2).getText().toString());
		f.get(1).setText("JXW-2020-001");
		touch(f.get(4));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		f.get(5).setText("扩大产能");
		bottom.getChildAt(0).performClick();
		// The commit is asynchronous; the next activity starts only once the backend has answered.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("type", -1));

		String seq = next.getStringExtra("controlSeq");
		JsonObject form = submission(seq).getAsJsonObject("request").getAsJsonObject("form");
		// fzrq is sent as the epoch milliseconds of local midnight on the picked day, built here
		// with the same zero-based month as updateDate.
		assertEquals("" + new GregorianCalendar(2020, 2, 5).getTimeInMillis(), form.get("fzrq").getAsString());
		assertEquals("变更", form.get("sqsxm").getAsString());
		assertEquals("国有企业", form.get("jjlxm").getAsString()); // the default shown, left as it is
		assertEquals("JXW-2020-001", form.get("qyyzbm").getAsString());
		assertEquals("待上传材料", submission(seq).get("NOW_STATE").getAsString());

		ShenBanNextActivity n = ApplyShenBanTest.next(next);
		ApplyShenBanTest.attachPhoto(n, 0, false);
		String shown = ApplyShenBanTest.submit(n);
		assertTrue(shown, shown.contains("申办流水号:" + seq));
		// The upload moves the same record from waiting for materials to accepted.
		assertEquals("受理中", submission(seq).get("NOW_STATE").getAsString());
		assertEquals(1, submission(seq).getAsJsonArray("attachments").get(0).getAsJsonObject().get("files").getAsInt());
	}
}
