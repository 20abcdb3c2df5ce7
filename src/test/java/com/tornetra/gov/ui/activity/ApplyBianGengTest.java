/*
 * Drives BianGengActivity through its item picker and two pages against the backend, then reads
 * back what the backend stored. The first page shows the stored old value of the picked item and
 * takes a new one; next refuses an item whose new value matches its old one, and otherwise opens
 * the second page, whose next button needs a reason. The committed form is looked up by its
 * controlSeq through ApplyShenBanTest.submission, and the material upload is finished with that
 * class's helpers.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static com.tornetra.gov.ui.activity.ApplyShenBanTest.submission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The change filing (变更): old values from the backend, the changed ones committed, then materials. */
@RunWith(RobolectricTestRunner.class)
public class ApplyBianGengTest {

	@Test
	public void changeFilingIsCommittedThenItsMaterialIsUploaded() throws Exception {
		TestSupport.login("qiye");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianGengActivity.class)
				.putExtra("shixiang", "技术改造投资项目备案").putExtra("approveItem", "JXW001").putExtra("belongSysCode", "002")
				.putExtra("bumen", "省经信委");
		BianGengActivity a = Robolectric.buildActivity(BianGengActivity.class, intent).setup().get();
		// The item names arrive asynchronously, so the test waits until the first item's name
		// shows before reading its old value.
		waitFor(() -> "企业名称".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		assertEquals("广州某某科技有限公司", ((EditText) a.findViewById(R.id.oldText)).getText().toString());
		EditText newText = a.findViewById(R.id.newText);
		newText.setText("广州新名科技有限公司");
		pick(a, 1); // 住所
		assertEquals("广州市天河区科韵路1号", ((EditText) a.findViewById(R.id.oldText)).getText().toString());
		newText.setText("广州市天河区科韵路2号");
		a.findViewById(R.id.next).performClick();
		// The refusal names an item that was never picked, so next checks every item, not only the
		// one on screen.
		assertEquals("“法定代表人”变更前后信息相同，请重新填写！", ShadowToast.getTextOfLatestToast());
		pick(a, 2); // 法定代表人: no change asked, the new value is emptied
		newText.setText("");
		a.findViewById(R.id.next).performClick();

		View page = a.findViewById(R.id.nextPage);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(3, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());
		page.findViewById(R.id.nextBtn).performClick();
		// With an empty reason the page stays open and only the toast appears.
		assertEquals("申请变更原因不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.reason)).setText("企业更名");
		// Next pressed twice: each commit carries the reason and the date once
		page.findViewById(R.id.nextBtn).performClick();
		page.findViewById(R.id.nextBtn).performClick();
		// Both clicks start an activity; the loop collects each started intent until two have been
		// seen, because the later one is the one checked.
		List<Intent> started = new ArrayList<Intent>();
		waitFor(() -> {
			Intent i = shadowOf(a).getNextStartedActivity();
			// add on a list always returns true, so the condition only skips null intents before
			// counting.
			return (i != null && started.add(i)) && started.size() == 2;
		});
		// The second intent's controlSeq names the record of the second commit; the counts below
		// show the reason and date were not appended again.
		Intent next = started.get(1);
		assertEquals(1, next.getIntExtra("type", -1));
		// The default given here is true, so reading false shows the activity set the extra
		// itself.
		assertEquals(false, next.getBooleanExtra("unchange", true));

		String seq = next.getStringExtra("controlSeq");
		int reasons = 0, dates = 0;
		// Items are told apart by id: bgly carries the reason, tbrq the date and zs the address's
		// new value.
		for (JsonElement e : submission(seq).getAsJsonObject("request").getAsJsonObject("form").getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("id").getAsString().equals("bgly")) {
				reasons++;
				assertEquals("企业更名", item.get("newInfo").getAsString());
			} else if (item.get("id").getAsString().equals("tbrq")) {
				dates++;
			} else if (item.get("id").getAsString().equals("zs")) {
				assertEquals("广州市天河区科韵路2号", item.get("newInfo").getAsString());
			}
		}
		assertEquals(1, reasons);
		assertEquals(1, dates);

		// The upload reuses the 001 helpers, attaching one camera photo to material row 0.
		ShenBanNextActivity n = ApplyShenBanTest.next(next);
		ApplyShenBanTest.attachPhoto(n, 0, true);
		String shown = ApplyShenBanTest.submit(n);
		assertTrue(shown, shown.contains("申办流水号:" + seq));
		// files counts the files uploaded for the first attachment, so one photo gives 1.
		assertEquals(1, submission(seq).getAsJsonArray("attachments").get(0).getAsJsonObject().get("files").getAsInt());
	}

	@Test
	public void newValueForAnEmptyOldValueIsAChange() throws Exception {
		TestSupport.login("qiye");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianGengActivity.class)
				.putExtra("shixiang", "技术改造投资项目备案").putExtra("approveItem", "JXW001").putExtra("belongSysCode", "002");
		BianGengActivity a = Robolectric.buildActivity(BianGengActivity.class, intent).setup().get();
		waitFor(() -> "企业名称".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		EditText oldText = a.findViewById(R.id.oldText), newText = a.findViewById(R.id.newText);
		// Emptying the new value of the first two items means neither asks for a change, so only
		// the third item can count.
		newText.setText("");
		pick(a, 1);
		newText.setText("");
		pick(a, 2); // 法定代表人 had no value on file: the old one is empty, the new one given
		// The old value is cleared to model an item with nothing on file; a non-empty new value
		// against an empty old one must pass and open the second page.
		oldText.setText("");
		newText.setText("王五");
		a.findViewById(R.id.next).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nextPage).getVisibility());
	}

	/** Opens the item picker (the name row) and taps item i. */
	private static void pick(BianGengActivity a, int i) {
		// The picker opens from the layout row; its list sits inside the biangengList container,
		// which must be visible before an item is tapped.
		a.findViewById(R.id.layout).performClick();
		ListView items = a.findViewById(R.id.biangengList).findViewById(R.id.listView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.biangengList).getVisibility());
		// performItemClick with a null view still calls the list's item listener with position i.
		items.performItemClick(null, i, 0);
	}
}
