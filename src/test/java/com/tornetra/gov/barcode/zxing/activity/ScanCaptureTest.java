/*
 * Tests each QR scanner entry point by showing the camera a PNG whose path is set in the system
 * property named by camera.CameraManager.PROPERTY_IMAGE. The helper scan finds the scanner the
 * caller started, checks its request code, puts a QR image of the wanted text in place, runs the
 * scanner until it finishes and hands its result back to the caller with receiveResult. Each test
 * then checks what the caller did with the text. qr draws the code and image writes any bitmap to
 * a temp file for the property.
 */
package com.tornetra.gov.barcode.zxing.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BTScanCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaviro.touch.TouchPage;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.R;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.ProgressQueryTest;
import com.tornetra.gov.ui.activity.StartActivity;
import com.tornetra.gov.ui.activity.Tab4Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The QR scanners: the camera stand-in shows a QR image, its text goes back to each caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCaptureTest {

	@After
	public void noCamera() {
		// Runs even when a test fails, so no camera image is left in the property for the next
		// test.
		System.clearProperty(camera.CameraManager.PROPERTY_IMAGE);
	}

	@Test
	public void desktopLoginCodeScannedOnTab4AsksAndLogsTheDesktopIn() throws Exception {
		TestSupport.login("zhangsan");
		Tab4Activity tab = Robolectric.buildActivity(Tab4Activity.class).setup().get();
		ListView list = tab.findViewById(R.id.listview);
		// Clicks the row at position 3, which here starts the desktop login scan with request code
		// 1.
		list.performItemClick(null, 3, 3);
		scan(tab, 1, CaptureActivity.class, "http://www.gdbs.gov.cn/qrlogin?lm=gdbsqrl&id=desk-42");

		// The confirm dialog comes only after the scanned text is handled, so the test waits for a
		// showing dialog holding this view id before clicking it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(1114385) != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(1114385).performClick();
		waitFor(() -> "授权登陆成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful login shows the toast and also closes the confirm dialog.
		assertFalse(confirm.isShowing());
	}

	@Test
	public void webAddressScannedOnTheStartScreenOpensThePage() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.scanBtn).performClick();
		scan(start, 1, CaptureActivity.class, "http://localhost:8686/web/notice?id=7");
		// The start screen may start other activities before the web page, so intents are taken
		// off until GovWebActivity's; its url extra must be the scanned text unchanged.
		Intent page = shadowOf(start).getNextStartedActivity();
		while (page != null && !page.getComponent().getClassName().equals(GovWebActivity.class.getName())) {
			page = shadowOf(start).getNextStartedActivity();
		}
		assertEquals("http://localhost:8686/web/notice?id=7", page.getStringExtra("url"));
	}

	@Test
	public void pluginScanAnswersThePageCallback() throws Exception {
		// exec returns an id for the plugin call; after the scanner's result reaches
		// page.activity, ok(id) must give the scanned text.
		TouchPage page = TouchPage.open();
		String id = page.exec("ZxingPlugin", "scan", "[]");
		scan(page.activity, 195543262, BTScanCaptureActivity.class, "GD-证照-2024-001");
		assertEquals("GD-证照-2024-001", page.ok(id));
	}

	@Test
	public void withoutACodeInViewTheScannerKeepsLooking() throws Exception {
		// A blank 60x60 image holds no code, so the scanner must show the scan hint and stay open.
		System.setProperty(camera.CameraManager.PROPERTY_IMAGE, image(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ImageView preview = c.findViewById(R.id.preview_view);
		waitFor(() -> preview.getDrawable() != null);
		TextView status = c.findViewById(R.id.status_view);
		assertEquals(c.getString(R.string.scan_hint), status.getText().toString());
		// With the image removed and the looper advanced a second, the next frame finds no camera;
		// the status changes to the no-camera text, yet the activity still must not finish.
		System.clearProperty(camera.CameraManager.PROPERTY_IMAGE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frame
		waitFor(() -> status.getText().toString().equals(c.getString(R.string.scan_no_camera)));
		assertFalse(c.isFinishing());
	}

	/** Shows a QR code of text to the camera, runs the scanner the caller started and hands its result back. */
	private static void scan(Activity caller, int requestCode, Class<?> scanner, String text) throws Exception {
		// Intents the caller started earlier are skipped until the scanner's; if none matches,
		// started ends null and the next line fails with a NullPointerException.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		while (started != null && !started.intent.getComponent().getClassName().equals(scanner.getName())) {
			started = shadowOf(caller).getNextStartedActivityForResult(); // what the caller opened before
		}
		assertEquals(scanner.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The property is set before the scanner is built, so its first frames already show the
		// code.
		System.setProperty(camera.CameraManager.PROPERTY_IMAGE, image(qr(text)));
		@SuppressWarnings("unchecked")
		Activity capture = Robolectric.buildActivity((Class<Activity>) scanner, started.intent).setup().get();
		waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}

	/**
	 * Encodes text as a 240x240 QR code with UTF-8 so Chinese text survives, then gives each
	 * matrix cell one pixel, black where set and white elsewhere. BitMatrix.get takes x first,
	 * while the array is row-major at y*240+x, e.g. x=5, y=2 is index 485.
	 */
	private static Bitmap qr(String text) throws Exception {
		java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
		int[] pixels = new int[240 * 240];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				pixels[y * 240 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
	}

	private static String image(Bitmap b) throws Exception {
		// The temp file is deleted when the JVM exits; a failed PNG compress fails the test, and
		// the path is what the camera property takes.
		File f = File.createTempFile("camera", ".png");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			assertTrue(b.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		return f.getPath();
	}
}
