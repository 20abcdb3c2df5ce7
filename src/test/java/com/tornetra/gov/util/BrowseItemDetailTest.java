/*
 * Drives RequestUtil.toItemDetail and openAdPage from a bare Robolectric Activity and checks which
 * screen is started next and with which extras. open() hands an item code to toItemDetail, waits
 * until the activity's shadow has queued a started intent, and then takes that intent off the
 * queue, so the next open() has to wait for a new one. setUp clears the user held by the static
 * UserManager singleton, and login() puts a complete user back where a test needs one.
 */
package com.tornetra.gov.util;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.AdvertisementImage;
import com.tornetra.gov.net.bean.UserInfo;
import com.tornetra.gov.net.bean.Userlogin;
import com.tornetra.gov.ui.activity.AliveListActivity;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.LoginWebActivity;
import com.tornetra.gov.ui.activity.ShenBanWebActivity;
import com.tornetra.gov.ui.activity.VerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RequestUtil.toItemDetail: the item's client config decides which screen opens; and the ad pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseItemDetailTest {
	// items of the backend stand-in (stubs/data/items.json), one per branch of the client config
	public static final String LOCAL_FORM = "10171600000694133812440000";
	public static final String JXW_FORM = "JXW001";
	public static final String THIRD_PARTY = "GA001";
	public static final String JMT = "RS001";
	public static final String JMT_GUEST = "RS002";
	/**
	 * The item that opens the guide screen with usable false.
	 */
	public static final String GUIDE_ONLY = "MZ001";
	public static final String APPLY_URL_FIRST = "JT001";

	/**
	 * A plain Activity, built and set up again before each test. Its shadow records the intents
	 * that RequestUtil starts.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		// The item lookups in these tests are answered over HTTP, so the backend is started before
		// each test.
		TestSupport.startBackend();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// UserManager is a static singleton that outlives a test, so a user left by an earlier
		// test is cleared here.
		UserManager.getInstance().updateUser(null);
	}

	/**
	 * Writes mUser directly with isUserComplete "1". The u_name "tester" comes back as the userId
	 * extra of the partner-app screen.
	 */
	public static void login() {
		Userlogin user = new Userlogin();
		UserInfo info = new UserInfo();
		info.setU_name("tester");
		info.setIsUserComplete("1");
		user.setUserInfo(info);
		UserManager.getInstance().mUser = user;
	}

	/** The screen toItemDetail opens from the given activity. */
	public static Intent open(Activity activity, String code) {
		new RequestUtil(activity).toItemDetail(code, "标题");
		// peek leaves the intent queued, so the get below returns it and removes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent open(String code) {
		return open(activity, code);
	}

	/**
	 * The full class name, compared with Class.getName() or with a literal for a class the tests
	 * cannot reference.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void formItemsOpenTheGuide() {
		Intent local = open(LOCAL_FORM);
		assertEquals(VerificationActivity.class.getName(), screen(local));
		assertEquals(LOCAL_FORM, local.getStringExtra("serviceCode"));
		assertEquals("001", local.getStringExtra("belongSysCode"));
		// The default false means the assertion passes only when the extra really is true.
		assertTrue(local.getBooleanExtra("usable", false));

		// The second form branch differs from the local form only in belongSysCode: "002" here,
		// "001" above.
		assertEquals("002", open(JXW_FORM).getStringExtra("belongSysCode"));

		Intent guideOnly = open(GUIDE_ONLY);
		assertEquals(VerificationActivity.class.getName(), screen(guideOnly));
		// The default true means only an explicit false extra passes.
		assertFalse(guideOnly.getBooleanExtra("usable", true));
	}

	@Test
	public void thirdPartyItemOpensItsPage() {
		// Signed in first, so the third-party branch is reached. Its url is only checked for being
		// non-empty.
		login();
		Intent web = open(THIRD_PARTY);
		assertEquals(ShenBanWebActivity.class.getName(), screen(web));
		assertEquals(THIRD_PARTY, web.getStringExtra("serviceCode"));
		assertEquals("标题", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").length() > 0);
	}

	@Test
	public void partnerAppItemNeedsLoginThenOpensTheApp() {
		// With no user, the partner-app item goes to the login screen and shows this toast.
		Intent login = open(JMT);
		assertEquals(LoginWebActivity.class.getName(), screen(login));
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		login();
		Intent app = open(JMT);
		// The partner app's activity is named by string, and the signed-in u_name arrives as
		// userId.
		assertEquals("bingo.touch.core.refect.BTLinkActivity", screen(app));
		assertEquals("tester", app.getStringExtra("userId"));

		// a partner-app item that needs no login opens for a guest too
		UserManager.getInstance().mUser = null;
		Intent guest = open(JMT_GUEST);
		assertEquals("bingo.touch.core.refect.BTLinkActivity", screen(guest));
		assertEquals("社保经办机构查询", guest.getStringExtra("appName"));
	}

	@Test
	public void adPagesOpenByOperationType() {
		AdvertisementImage ad = new AdvertisementImage();
		// Type "1" starts GovWebActivity at once with the ad's URL, so the intent is read without
		// waiting.
		ad.setOperation_type("1");
		ad.setOperation_url("http://localhost:8686/ad.html");
		new RequestUtil(activity).openAdPage(ad);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(GovWebActivity.class.getName(), screen(web));
		assertEquals("http://localhost:8686/ad.html", web.getStringExtra("url"));

		// Type "3" goes through the item lookup like toItemDetail, so this case has to wait.
		ad.setOperation_type("3");
		ad.setService_code(GUIDE_ONLY);
		ad.setAdimage_title("广告");
		new RequestUtil(activity).openAdPage(ad);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(VerificationActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));

		// Type "2" starts AliveListActivity directly, and that intent is then used to build the
		// list screen.
		ad.setOperation_type("2");
		new RequestUtil(activity).openAdPage(ad);
		Intent alive = shadowOf(activity).getNextStartedActivity();
		assertEquals(AliveListActivity.class.getName(), screen(alive));

		// the list of items the app can handle, under their departments
		final AliveListActivity list = Robolectric.buildActivity(AliveListActivity.class, alive).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		// The list is filled asynchronously, so the test waits for at least one department row.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		int orgs = lv.getAdapter().getCount();
		// Clicking the first department expands it, and the count grows by the items inserted
		// under it.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.layout).performClick();
		assertTrue(lv.getAdapter().getCount() > orgs);
		// Row 1 is now the first item under that department. Its click starts some screen, and
		// only the presence of a component is checked.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.layout).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertTrue(shadowOf(list).getNextStartedActivity().getComponent() != null);
	}
}
