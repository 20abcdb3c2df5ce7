/*
 * Tests the item guide shown by VerificationActivity: the item's details, its service window cards
 * in a ViewPager, the map and the dial dialog opened from a card, and the three buttons whose
 * targets depend on login state and on the item. open builds the guide intent for a service code
 * through BrowseItemDetailTest.open and waits until the title is filled. button reads the i-th
 * child of the R.id.line3 row. setUp clears the user, so buttons first act for a logged-out user;
 * buttonsLeadToTheirScreens logs in partway through to see the other targets.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.ServiceWindow;
import com.tornetra.gov.util.BrowseItemDetailTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The item guide: the item, its service windows, the map of a window, and the 申办/进度/评议 buttons. */
@RunWith(RobolectricTestRunner.class)
public class BrowseGuideTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// Clears the logged-in user so that each test starts logged out, whatever an earlier test
		// did.
		UserManager.getInstance().updateUser(null);
	}

	private VerificationActivity open(String code) {
		// A bare Activity only supplies the Context that BrowseItemDetailTest.open needs to build
		// the guide intent.
		Intent intent = BrowseItemDetailTest.open(Robolectric.buildActivity(Activity.class).setup().get(), code);
		final VerificationActivity a = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
		final TextView title = (TextView) a.findViewById(R.id.title_text);
		// A non-empty title marks that the item has loaded; tests that need the window cards wait
		// for them separately.
		waitFor(() -> title.getText().length() > 0);
		return a;
	}

	private static TextView button(VerificationActivity a, int i) {
		// Child 0 leads to login or the application form, child 1 to progress or the user's own
		// items, child 2 to comments, as the button test below shows.
		return (TextView) ((ViewGroup) a.findViewById(R.id.line3)).getChildAt(i);
	}

	@Test
	public void guideShowsTheItemAndItsWindowsAndAnAddressOpensTheMap() {
		final VerificationActivity a = open(BrowseItemDetailTest.LOCAL_FORM);
		waitFor(() -> a.mWindowCards.findViewById(R.id.address) != null);
		assertTrue(((TextView) a.findViewById(R.id.line2)).getText().toString().startsWith("事项名称: "));
		// The item in LOCAL_FORM fills 16 rows in the info list.
		assertEquals(16, ((ViewGroup) a.findViewById(R.id.infoList)).getChildCount());
		ViewPager windows = (ViewPager) a.findViewById(R.id.vp);
		assertTrue(windows.getAdapter().getCount() > 0);

		TextView address = (TextView) a.mWindowCards.findViewById(R.id.address);
		assertTrue(address.getText().length() > 0);
		address.performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapWebActivity.class.getName(), map.getComponent().getClassName());
		// Both coordinates must be nonzero; the map screen then loads a local asset page with them
		// in its query, 23.14 and 113.33 for this window.
		assertTrue(map.getFloatExtra("lat", 0) != 0 && map.getFloatExtra("lng", 0) != 0);
		MapWebActivity mapScreen = Robolectric.buildActivity(MapWebActivity.class, map).setup().get();
		String page = shadowOf((WebView) mapScreen.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(page.startsWith("file:///android_asset/map.html?") && page.contains("lat=23.14") && page.contains("lng=113.33"));

		// a window with two numbers lets the user pick one to dial
		a.mWindowCards.findViewById(R.id.phone).performClick();
		// A window with two numbers shows them as two rows of phone_list; picking the second
		// starts ACTION_DIAL with a tel: URI for it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup numbers = (ViewGroup) dialog.getWindow().findViewById(R.id.phone_list);
		assertEquals(2, numbers.getChildCount());
		numbers.getChildAt(1).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getDataString().startsWith("tel:") && dial.getDataString().endsWith("12345679"));
		// The cancel view dismisses the dialog without starting anything.
		dialog.getWindow().findViewById(R.id.phone_cancel).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void newWindowsReplaceTheShownCardsAndTheirDots() {
		final VerificationActivity a = open("GS001");
		waitFor(() -> a.mWindowCards.findViewById(R.id.address) != null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp);
		// Three windows are shown and the pager moves to index 2; replacing them with one window
		// must reset the current item to 0, because index 2 no longer exists.
		a.mWindowCards.setBeans(windows("一号窗口地址", "二号窗口地址", "三号窗口地址"));
		pager.setCurrentItem(2);
		a.mWindowCards.setBeans(windows("新窗口地址")); // fewer windows while the third is shown
		assertEquals(0, pager.getCurrentItem());
		// One page child is left, so the old cards are removed rather than kept next to the new
		// one.
		assertEquals(1, pager.getChildCount());
		assertEquals("新窗口地址", ((TextView) pager.getChildAt(0).findViewById(R.id.address)).getText().toString());
	}

	private static List<ServiceWindow> windows(String... addresses) {
		List<ServiceWindow> list = new ArrayList<ServiceWindow>();
		for (String address : addresses) {
			// Gson builds each ServiceWindow from JSON with a name, the address and one phone; the
			// address is joined in unescaped, so it must contain no quote or backslash.
			list.add(new Gson().fromJson("{\"name\": \"窗口\", \"address\": \"" + address + "\", \"phone\": \"020-1\"}", ServiceWindow.class));
		}
		return list;
	}

	@Test
	public void windowWithoutCoordinatesOpensNoMap() {
		final VerificationActivity a = open("GS001");
		waitFor(() -> a.mWindowCards.findViewById(R.id.address) != null);
		// The GS001 window has no coordinates, so the click shows a toast and starts nothing.
		a.mWindowCards.findViewById(R.id.address).performClick();
		assertEquals("无经纬度信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void buttonsLeadToTheirScreens() {
		// Logged out, button 0 leads to login, button 1 to QueryProActivity and button 2 to
		// CommentActivity.
		VerificationActivity a = open(BrowseItemDetailTest.LOCAL_FORM);
		button(a, 0).performClick();
		assertEquals(LoginWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		button(a, 1).performClick();
		assertEquals(QueryProActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		button(a, 2).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Once logged in, button 0 opens the form for the item itself, and button 1 lists the
		// user's items with type 1.
		BrowseItemDetailTest.login();
		button(a, 0).performClick();
		Intent local = shadowOf(a).getNextStartedActivity();
		assertEquals(ShenBanActivity.class.getName(), local.getComponent().getClassName());
		assertTrue(local.getBooleanExtra("haiyangju", false)); // the 海洋局 item's own form
		assertEquals("HYJ_YY_01", local.getStringExtra("formId"));
		button(a, 1).performClick();
		Intent mine = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchItemResultActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("type", 0));

		// The item in JXW_FORM opens ShenBanJXWActivity instead of ShenBanActivity.
		VerificationActivity jxw = open(BrowseItemDetailTest.JXW_FORM);
		button(jxw, 0).performClick();
		assertEquals(ShenBanJXWActivity.class.getName(), shadowOf(jxw).getNextStartedActivity().getComponent().getClassName());

		// submitType 3 fetches the apply address first
		final VerificationActivity out = open(BrowseItemDetailTest.APPLY_URL_FIRST);
		button(out, 0).performClick();
		// The web screen starts only after the backend returns the address; peek leaves the intent
		// in place so it can be taken next.
		waitFor(() -> shadowOf(out).peekNextStartedActivity() != null);
		Intent web = shadowOf(out).getNextStartedActivity();
		assertEquals(GovWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("JT001"));
	}
}
