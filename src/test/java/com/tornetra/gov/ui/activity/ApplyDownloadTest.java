/*
 * Checks that a library document shown in ImageBrowerActivity downloads, opens, and that a refused
 * download leaves the page as it was. The user's library is fetched first through Http, its
 * documents are passed as StuffItemBean extras to the browser, and the download button starts
 * DownloadService. Robolectric only records started services, so the test creates and starts the
 * service itself. The button then switches to its open label, and a second click opens the saved
 * file; a second browser, with the file deleted and the token replaced, shows the failed download.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import com.tornetra.gov.TestSupport;
import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.StuffItemBean;
import com.tornetra.gov.download.DownloadService;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.ElectronicLibrary;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A library document shown in the image browser downloads from the backend and opens. */
@RunWith(RobolectricTestRunner.class)
public class ApplyDownloadTest {

	@Test
	@SuppressWarnings("unchecked")
	public void libraryDocumentDownloadsAndOpens() throws Exception {
		TestSupport.login("zhangsan");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final List<ElectronicLibrary> library = new ArrayList<ElectronicLibrary>();
		// The listener fills the list only on success; on failure the list stays empty and the
		// wait below never sees two entries.
		Http.getInstance(RuntimeEnvironment.getApplication(), new HttpListener() {
			public void onSuccess(Object parent, HttpStatus s) {
				library.addAll((List<ElectronicLibrary>) parent);
			}

			public void onFail(HttpStatus s) {
			}

			public void onHttpError(HttpStatus s) {
			}
		}).doListElectronicLibraryByUser(null, "zhangsan", "gdbs", "001");
		waitFor(() -> library.size() == 2);
		ArrayList<StuffItemBean> stuff = new ArrayList<StuffItemBean>();
		// Putting L1002 first makes the pdf page 0, the page whose button is clicked below.
		stuff.add(new StuffItemBean(library.get(1))); // L1002, a pdf
		stuff.add(new StuffItemBean(library.get(0))); // L1001, the next page
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowerActivity.class)
				.putExtra("image_index", 0).putExtra("stuff_list", stuff);
		ImageBrowerActivity b = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
		ViewGroup pages = b.findViewById(R.id.pager);
		// The pager adds its pages asynchronously, so both must exist before their buttons are
		// read.
		waitFor(() -> pages.getChildCount() == 2);
		Button button = pages.getChildAt(0).findViewById(R.id.btnDownload), next = pages.getChildAt(1).findViewById(R.id.btnDownload);
		assertEquals("下载到手机", button.getText().toString());

		button.performClick();
		// The service intent is only recorded, so the test builds the service from it and runs
		// startCommand with start id 1.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		waitFor(() -> "打开".equals(button.getText().toString()));
		assertEquals("下载到手机", next.getText().toString()); // the other page's file was not downloaded

		button.performClick();
		Intent open = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		File pdf = new File(ApplyShenBanTest.DATA, "files/library/L1002.pdf");
		// The opened file holds the same bytes as the library file in the backend's data, so the
		// download copied it whole.
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(open.getData().getPath()).toPath()));

		// the file is gone and the login has expired: the backend refuses the file, and the user is told
		new File(open.getData().getPath()).delete();
		// Only the in-memory token changes, which is enough for the backend to refuse the file.
		UserManager.getInstance().mUser.setAcess_token("expired");
		// A new browser from the same intent looks at the disk again; with the file gone its
		// button offers the download once more.
		ImageBrowerActivity again = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
		// findViewById on the activity finds the first page's button once the pager has added it.
		waitFor(() -> again.findViewById(R.id.btnDownload) != null);
		Button download = again.findViewById(R.id.btnDownload);
		assertEquals("下载到手机", download.getText().toString());
		download.performClick();
		Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		waitFor(() -> "下载附件失败！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the button keeps its download label instead of switching to open.
		assertEquals("下载到手机", download.getText().toString());
	}
}
