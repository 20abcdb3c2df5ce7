/*
 * Tests the 001 application on ShenBanActivity and its materials screen ShenBanNextActivity, and
 * holds the helpers the other Apply tests reuse. Each test logs in the enterprise account, then
 * fills the form through the editors that fields collects in row order, opening dialogs with touch
 * and answering them through Robolectric shadows. A confirmed form is saved temporarily by the
 * backend and starts ShenBanNextActivity with a controlSeq; materials are attached by answering
 * the camera, gallery and library requests, and submit confirms and waits for the success dialog.
 * submission reads the backend's stored JSON to check what each step sent.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.ui.component.cascade.widget.WheelView;
import com.tornetra.gov.util.BrowseItemDetailTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** Online application (001): the form, its save-temp serial number, materials and the final submit. */
@RunWith(RobolectricTestRunner.class)
public class ApplyShenBanTest {
	/**
	 * project.basedir lets the build point at the project root, otherwise the working directory is
	 * used; stored submissions, uploaded files and library documents all live under this folder.
	 */
	static final File DATA = new File(System.getProperty("project.basedir", System.getProperty("user.dir")), "stubs/data");

	@Before
	public void setUp() throws Exception {
		TestSupport.login("qiye"); // an enterprise user (u_type 3): the 7-row form
		// Set before any activity is built, so code that checks the storage state sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void formWithEmptyRequiredRowIsRefused() {
		ShenBanActivity a = Robolectric.buildActivity(ShenBanActivity.class, shenBanIntent()).setup().get();
		List<EditText> f = fields(a);
		assertEquals("广州某某科技有限公司", f.get(0).getText().toString());
		// Each confirm stops at the first failing check, so the rows are filled one at a time and
		// each toast names the next empty row.
		confirm(a);
		assertEquals("企业地址不能为空", ShadowToast.getTextOfLatestToast());
		f.get(1).setText("广州市天河区科韵路1号");
		confirm(a);
		assertEquals("企业类型不能为空", ShadowToast.getTextOfLatestToast());
		touch(f.get(2));
		// Item 2 of the type dialog is the private-enterprise type, as saveForm asserts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		confirm(a);
		assertEquals("申请人城市不能为空", ShadowToast.getTextOfLatestToast());
		touch(f.get(4));
		// OK without turning any wheel accepts the region the dialog opens with.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		confirm(a);
		assertEquals("固话不能为空", ShadowToast.getTextOfLatestToast());
		// Two digits fail the landline format check even though the row is no longer empty.
		f.get(6).setText("12");
		confirm(a);
		assertEquals("固话格式不正确！", ShadowToast.getTextOfLatestToast());
		// Running the looper idle lets any late start be recorded before the test checks that none
		// happened.
		TestSupport.idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void formWithoutALoggedInUserOpensTheLoginInstead() {
		// Logged out after setUp's login, so the activity finds no user when it is created.
		UserManager.getInstance().loginOut();
		ShenBanActivity a = Robolectric.buildActivity(ShenBanActivity.class, shenBanIntent()).setup().get();
		// It starts the web login and finishes itself instead of showing the form.
		assertEquals(LoginWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void completeFormIsSavedThenPhotoAndLibraryDocumentAreSubmitted() throws Exception {
		Intent next = saveForm();
		String seq = next.getStringExtra("controlSeq");
		// The record is written at save-temp time, so the form values can be checked before any
		// material is added.
		JsonObject outer = submission(seq).getAsJsonObject("request").getAsJsonObject("OuterNetDataInfo");
		assertEquals("true", outer.get("isSaveTemp").getAsString());
		assertEquals("私营企业", outer.get("company_type").getAsString());
		assertEquals("518000", outer.get("cust_source").getAsString()); // 深圳市 福田区
		assertEquals("020-12345678", outer.get("cust_contact_way").getAsString());

		ShenBanNextActivity n = next(next);
		// A camera photo and a library document both go to material row 0, so its one attachment
		// holds one file and one library id.
		attachPhoto(n, 0, true);
		attachLibraryDocument(n, 0);
		String shown = submit(n);
		assertTrue(shown, shown.contains("申办流水号:" + seq));

		JsonObject sub = submission(seq);
		assertEquals("受理中", sub.get("NOW_STATE").getAsString());
		// The final submit rewrites the save-temp flag to false in the same record.
		assertEquals("false", sub.getAsJsonObject("request").getAsJsonObject("OuterNetDataInfo").get("isSaveTemp").getAsString());
		JsonObject attach = sub.getAsJsonArray("attachments").get(0).getAsJsonObject();
		assertEquals("G1", attach.get("stuffId").getAsString());
		assertEquals(1, attach.get("files").getAsInt());
		assertEquals("L2001", attach.get("library").getAsString());
		// The uploaded photo is stored under the serial number and named by stuff id and index.
		assertTrue(new File(DATA, "store/files/" + seq + "/G1_0.jpg").length() > 0);
	}

	@Test
	public void requiredMaterialBlocksSubmitAndDeletingInImageBrowserRemovesIt() throws Exception {
		ShenBanNextActivity n = next(saveForm());
		// Submitting with no file on a required material is refused with a toast and no dialog.
		n.findViewById(R.id.confirm).performClick();
		assertEquals("您提交的材料不完整，请检查附件！", ShadowToast.getTextOfLatestToast());

		attachPhoto(n, 0, false);
		ViewGroup gallery = row(n, 0).findViewById(R.id.galleryLinearLayout);
		assertEquals(2, gallery.getChildCount()); // the photo and the add button
		// Clicking the photo starts the browser; its intent is then replayed into a real activity.
		gallery.getChildAt(0).performClick();
		Intent view = shadowOf(n).getNextStartedActivity();
		assertEquals(ImageBrowerActivity.class.getName(), view.getComponent().getClassName());
		ImageBrowerActivity b = Robolectric.buildActivity(ImageBrowerActivity.class, view).setup().get();
		assertEquals("1/1", ((TextView) b.findViewById(R.id.title_text)).getText().toString());
		b.findViewById(R.id.rightBtn).performClick();
		// Clicking the view with this numeric id in the latest dialog gives result code 3 and the
		// photo's path.
		ShadowDialog.getLatestDialog().findViewById(1114385).performClick();
		// Result code 3 carries the photo's path under ID, and the file still exists until the
		// materials screen handles the result.
		assertEquals(3, shadowOf(b).getResultCode());
		String path = shadowOf(b).getResultIntent().getStringExtra("ID");
		assertTrue(new File(path).exists());
		// Feeding the result back by hand makes ShenBanNextActivity drop the photo and delete its
		// file, leaving only the add button.
		shadowOf(n).receiveResult(view, 3, shadowOf(b).getResultIntent());

		assertEquals(1, ((ViewGroup) row(n, 0).findViewById(R.id.galleryLinearLayout)).getChildCount());
		assertTrue(!new File(path).exists());
		n.findViewById(R.id.confirm).performClick();
		assertEquals("您提交的材料不完整，请检查附件！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fisheryFormSendsTheBirthDatePicked() throws Exception {
		TestSupport.login("zhangsan"); // a personal user: the 13-row 海洋局 form, row 3 the birth date
		ShenBanActivity a = Robolectric.buildActivity(ShenBanActivity.class, fisheryIntent()).setup().get();
		List<EditText> f = fields(a);
		// 13 editors for the personal form, against 16 for the enterprise form in the next test.
		assertEquals(13, f.size());
		touch(f.get(3));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 0, 31);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Month index 0 is January, so the text shows month 1.
		assertEquals("1990-1-31", f.get(3).getText().toString());
		confirm(a);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		JsonObject form = submission(shadowOf(a).getNextStartedActivity().getStringExtra("controlSeq"))
				.getAsJsonObject("request").getAsJsonObject("form");
		assertEquals("HYJ_YY_01", form.get("formId").getAsString());
		JsonObject fishery = form.getAsJsonArray("item").get(0).getAsJsonObject();
		assertEquals(new GregorianCalendar(1990, 0, 31).getTimeInMillis(), fishery.get("CSRQ").getAsLong());
		// The identity number comes from the logged-in account's data, not from any row the test
		// fills.
		assertEquals("440101199001011234", fishery.get("SFZH").getAsString());
	}

	@Test
	public void enterpriseFisheryFormSendsItsMobileAndLandline() throws Exception {
		// the 16-row enterprise form has no city row: 4 is the mobile, 5 the landline
		ShenBanActivity a = Robolectric.buildActivity(ShenBanActivity.class, fisheryIntent()).setup().get();
		// setUp's enterprise login is kept here, which is what gives the 16-row form.
		List<EditText> f = fields(a);
		assertEquals(16, f.size());
		f.get(1).setText("湛江市霞山区海滨路1号");
		touch(f.get(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		f.get(5).setText("0759-1234567");
		confirm(a);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		JsonObject outer = submission(shadowOf(a).getNextStartedActivity().getStringExtra("controlSeq"))
				.getAsJsonObject("request").getAsJsonObject("OuterNetDataInfo");
		// The mobile comes from the account, while row 5's text is sent as cust_contact_way.
		assertEquals("13800000002", outer.get("custMobile").getAsString());
		assertEquals("0759-1234567", outer.get("cust_contact_way").getAsString());
	}

	/** Fills the 001 form completely and answers the intent ShenBanActivity starts after save-temp. */
	private Intent saveForm() {
		ShenBanActivity a = Robolectric.buildActivity(ShenBanActivity.class, shenBanIntent()).setup().get();
		List<EditText> f = fields(a);
		f.get(1).setText("广州市天河区科韵路1号");
		touch(f.get(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("私营企业", f.get(2).getText().toString());
		assertEquals(View.VISIBLE, ((View) f.get(4).getParent()).getVisibility()); // the region row
		touch(f.get(4));
		Dialog region = ShadowDialog.getLatestDialog();
		ViewGroup wheels = region.findViewById(R.id.wheelLayout);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(1);
		region.findViewById(R.id.btnOk).performClick();
		assertEquals("广东省 深圳市 福田区", f.get(4).getText().toString());
		f.get(6).setText("020-12345678");
		confirm(a);
		// The save-temp call is asynchronous; the next screen starts when the backend answers.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShenBanNextActivity.class.getName(), next.getComponent().getClassName());
		// type 0 marks this 001 flow, while the JXW and change filings pass 1.
		assertEquals(0, next.getIntExtra("type", -1));
		// ShenBanActivity finishes itself once the materials screen has been started.
		assertTrue(a.isFinishing());
		return next;
	}

	/** The form of item GS001, with the belongSysCode and extra that the guide gets from the seeded item's config. */
	private static Intent shenBanIntent() {
		// The guide opened for GS001 carries the belongSysCode and extra read from the seeded
		// item's config, and the form intent copies both.
		Intent guide = BrowseItemDetailTest.open(Robolectric.buildActivity(Activity.class).setup().get(), "GS001");
		return new Intent(RuntimeEnvironment.getApplication(), ShenBanActivity.class).putExtra("shixiang", "个体工商户名称预先核准")
				.putExtra("bumen", "省工商局").putExtra("approveItem", "GS001").putExtra("belongSysCode", guide.getStringExtra("belongSysCode"))
				.putExtra("extra", guide.getStringExtra("extra"));
	}

	/** The 海洋局 form of the seeded fishery item, as the guide opens it. */
	private static Intent fisheryIntent() {
		// Extends the 001 intent: haiyangju and formId switch ShenBanActivity to the fishery form,
		// and approveItem names the locally seeded item.
		return shenBanIntent().putExtra("haiyangju", true).putExtra("formId", "HYJ_YY_01")
				.putExtra("approveItem", BrowseItemDetailTest.LOCAL_FORM).putExtra("shixiang", "渔业捕捞许可证核发");
	}

	/**
	 * Clicks the first child of bottomLayout, which each form uses as its confirm button.
	 */
	private static void confirm(Activity a) {
		((ViewGroup) a.findViewById(R.id.bottomLayout)).getChildAt(0).performClick();
	}

	// ------------------------------------------------------------ shared with the other Apply tests

	/** The form's editors, in row order. */
	static List<EditText> fields(Activity a) {
		// Only direct children of each row are examined, so an editor nested deeper is skipped;
		// every child of info_ly must be a ViewGroup or the cast fails.
		List<EditText> list = new ArrayList<EditText>();
		ViewGroup info = a.findViewById(R.id.info_ly);
		for (int i = 0; i < info.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) info.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof EditText) {
					list.add((EditText) row.getChildAt(j));
				}
			}
		}
		return list;
	}

	static void touch(View v) {
		// One ACTION_UP at (1, 1) stamped with the current uptime reaches the view's touch
		// handling, which is how these editors open their dialogs.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static ShenBanNextActivity next(Intent intent) {
		ShenBanNextActivity n = Robolectric.buildActivity(ShenBanNextActivity.class, intent).setup().get();
		// The material list fills after a backend call, so the wait holds until the adapter has at
		// least one row.
		waitFor(() -> ((ListView) n.findViewById(R.id.listView)).getAdapter().getCount() > 0);
		return n;
	}

	static View row(ShenBanNextActivity n, int i) {
		ListView list = n.findViewById(R.id.listView);
		// getView with no convertView builds a new row view from the adapter's current state,
		// which is why callers fetch the row again after a change.
		return list.getAdapter().getView(i, null, list);
	}

	/** Opens the add sheet of material row i and returns it. */
	static Dialog addSheet(ShenBanNextActivity n, int i) {
		ViewGroup gallery = row(n, i).findViewById(R.id.galleryLinearLayout);
		// The last child of a row's gallery is the add button, placed after any attached photos.
		gallery.getChildAt(gallery.getChildCount() - 1).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** A photo taken with the camera (it answers a file Uri) or picked in the gallery. */
	static void attachPhoto(ShenBanNextActivity n, int i, boolean camera) throws Exception {
		// The chosen button starts an outside activity; its intent is taken from the shadow and
		// answered with a file Uri.
		addSheet(n, i).findViewById(camera ? R.id.buttonCamera : R.id.buttonGallery).performClick();
		Intent request = shadowOf(n).getNextStartedActivity();
		assertEquals(camera ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_PICK, request.getAction());
		// A temporary copy of a library jpg is returned, so deleting the photo later leaves the
		// library file alone.
		File photo = File.createTempFile("photo", ".jpg");
		Files.copy(new File(DATA, "files/library/L1001.jpg").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(n).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** Picks the first document of the user's library in the multi-choice dialog. */
	static void attachLibraryDocument(ShenBanNextActivity n, int i) {
		Dialog sheet = addSheet(n, i);
		sheet.findViewById(R.id.buttonMyDatabase).performClick();
		// The library list comes from the backend, so the wait needs a new dialog that already
		// holds the view with this numeric id.
		waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().findViewById(1114385) != null);
		Dialog library = ShadowDialog.getLatestDialog();
		ListView list = library.findViewById(R.id.listView);
		// Item 0 is checked first, then the view with the numeric id is clicked.
		list.performItemClick(null, 0, 0);
		library.findViewById(1114385).performClick();
	}

	/** Confirms the submit and answers the text of the success dialog. */
	static String submit(ShenBanNextActivity n) {
		n.findViewById(R.id.confirm).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Confirm opens a question dialog; clicking its numeric-id view sends the submission, and
		// the wait lasts until a different dialog shows the success text.
		ask.findViewById(1114385).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != ask && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static String text(View v) {
		// A TextView gives its own text, a group joins its children's texts with a newline after
		// each, and any other view gives an empty string; buttons are TextViews, so their labels
		// are included.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
			}
		}
		return sb.toString();
	}

	/** The stand-in's stored record of a serial number. */
	static JsonObject submission(String seq) throws Exception {
		// The whole store is read again on every call, so it reflects the latest write.
		JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, "store/submissions.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonArray();
		for (JsonElement e : all) {
			// The first record whose CONTROL_SEQ matches is returned, and every record is expected
			// to carry that key.
			if (seq.equals(e.getAsJsonObject().get("CONTROL_SEQ").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		// A serial number with no record fails the test, naming the number.
		throw new AssertionError("no submission " + seq);
	}
}
