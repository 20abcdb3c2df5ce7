package com.tornetra.gov.ui.activity;

import com.tornetra.gov.TestSupport;
import com.tornetra.gov.net.http.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseScratchTest {
	@Test
	public void t() {
		TestSupport.startBackend();
		android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		final boolean[] done = {false};
		Http.getInstance(a, new HttpListener() {
			public void onHttpError(HttpStatus s) { System.out.println("ERR " + s.error); done[0] = true; }
			public void onSuccess(Object p, HttpStatus s) { System.out.println("OK " + p + " " + s.isSuccess()); done[0] = true; }
			public void onFail(HttpStatus s) { System.out.println("FAIL " + s.error + s.error_code); done[0] = true; }
		}).doGetServiceItemListByKeyword("加载中..", "440000", "社保");
		TestSupport.waitFor(() -> done[0]);
	}
}
