/*
 * Exercises the launch path and the home shell under Robolectric. MainActivity hands off to
 * StartActivity, which checks for updates, reads divisions and the location, then starts
 * GovActivity; the home's four navigation buttons swap activities hosted by its
 * LocalActivityManager. setUp starts the backend, lets child activities be hosted, and clears
 * singletons and static fields in PreferManager, DBOpenHelper, LocationUtils, StartActivity and
 * Constant. started drains the application's queue of started intents until one matches, so tests
 * can skip starts they do not care about. tab fetches the current hosted activity and points its
 * shadow at the home. tearDown removes the security manager installed by backTwiceLeavesTheApp.
 */
package com.tornetra.gov.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.barcode.zxing.activity.CaptureActivity;
import com.tornetra.gov.db.PreferManager;
import com.tornetra.gov.ui.view.GovWebView;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.LocationUtils;

import org.junit.After;
import com.tornetra.gov.webview.WebBridgeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;

/** Start page, update check, located city, home with its four tabs, shortcut cover, exit. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    /**
     * started reads this application's shadow queue of started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.hostChildActivities();
        app = RuntimeEnvironment.getApplication();
        // the app keeps these in statics; each test starts like a fresh process
        for (String[] f : new String[][] { { "com.tornetra.gov.db.PreferManager", "mInstance" },
                { "com.tornetra.gov.db.DBOpenHelper", "mInstance" } }) {
            // These fields are reached by reflection; Field.set with a null receiver sets a static
            // field, so both singletons are cleared.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // These statics are public, so they are cleared directly.
        LocationUtils.mInstance = null;
        StartActivity.sShortCutUrl = null;
        Constant.sGetLocation = false;
        Constant.sCurrLocation = null;
        Constant.sDivisionList = null;
        Constant.mCurrDivision = null;
        Constant.sIsFirstToHome = false;
    }

    @After
    public void tearDown() {
        // Without this, the SecurityManager from backTwiceLeavesTheApp would stay in place and
        // turn any later System.exit in the same JVM into an exception.
        System.setSecurityManager(null);
    }

    private StartActivity start() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity must start StartActivity and finish itself; the start page is then built
        // from that very intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(StartActivity.class, next).setup().get();
    }

    /** Waits until the app starts an activity of this type, or an implicit intent for null (others are skipped). */
    private Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent i;
            // Every intent looked at is taken off the queue, so the ones that do not match are
            // dropped for good.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                // A null type matches only intents without a component, such as the implicit
                // ACTION_VIEW used to open the download.
                if (type == null ? i.getComponent() == null
                        : i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The home's current tab; Robolectric's activity shadow keeps its own parent, so it is told the home. */
    private static Activity tab(GovActivity gov) {
        Activity tab = gov.getLocalActivityManager().getCurrentActivity();
        // Without this, the hosted tab's shadow would report its own parent rather than the home,
        // and calls that go through the parent would go astray.
        shadowOf(tab).setParent(gov);
        return tab;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsStartPageWithShortcutsScanAndStatement() {
        StartActivity s = start();
        int[] ids = { R.id.shortcut_1, R.id.shortcut_2, R.id.shortcut_3, R.id.shortcut_4, R.id.shortcut_5 };
        String[] titles = { "政务公开", "法人事项", "广东网上办事", "政民互动", "效能监督" };
        // Each of the five shortcuts must show its title in this order and be visible.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(titles[i], text(s, ids[i]));
            assertEquals(View.VISIBLE, s.findViewById(ids[i]).getVisibility());
        }
        assertEquals(s.getString(R.string.app_developer_explain), text(s, R.id.text));
        s.findViewById(R.id.scanBtn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The start page's scan is started for a result with request code 1.
        assertEquals(1, scan.requestCode);
    }

    @Test
    public void splashLeadsHomeWhereEachTabShowsItsScreen() {
        StartActivity s = start();
        Intent home = started(GovActivity.class);
        // Starting home finishes the splash; the home then records itself in
        // GovActivity.mInstance.
        assertTrue(s.isFinishing());
        GovActivity gov = Robolectric.buildActivity(GovActivity.class, home).setup().get();
        assertEquals(gov, GovActivity.mInstance);
        // first entry opens the usage guide
        Intent guide = started(GovWebActivity.class);
        assertEquals(Constant.APP_GUIDE, guide.getStringExtra("url"));

        String[] labels = { "navi_1", "navi_2", "navi_3", "navi_4" };
        int[] navis = { R.id.navi_btn_1, R.id.navi_btn_2, R.id.navi_btn_3, R.id.navi_btn_4 };
        for (int i = 0; i < 4; i++) {
            // Each label is looked up by resource name through getIdentifier, so navi_1 to navi_4
            // must exist as string resources.
            assertEquals(gov.getString(gov.getResources().getIdentifier(labels[i], "string", gov.getPackageName())),
                    text(gov, navis[i]));
        }
        Activity tab = tab(gov);
        assertTrue(tab instanceof Tab1Activity);
        assertEquals(gov.getString(R.string.title), text(tab, R.id.title_text));
        // setUp cleared mCurrDivision and no position is given, and the city label is expected to
        // read the province.
        assertEquals("广东省", text(tab, R.id.city));
        String url = shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/index.jsp?deviceId="));
        // the home page's scan: its result comes back into the home page
        WebBridgeTest.ncp(tab.findViewById(R.id.webView), "scanQRcode");
        ShadowActivity.IntentForResult scan = shadowOf(gov).getNextStartedActivityForResult();
        // The result delivered to the home must be forwarded to the tab's WebView as a JavaScript
        // call carrying the scanned text.
        shadowOf(gov).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "q1"));
        assertEquals("javascript: qrCodeResultBack('q1')", shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadedUrl());

        gov.findViewById(R.id.navi_btn_2).performClick();
        tab = tab(gov);
        assertTrue(tab instanceof Tab2Activity2);
        assertEquals(gov.getString(R.string.navi_2), text(tab, R.id.title_text));

        gov.findViewById(R.id.navi_btn_3).performClick();
        tab = tab(gov);
        assertTrue(tab instanceof Tab3Activity);
        assertNotNull(tab.findViewById(R.id.myInfoLayout));

        gov.findViewById(R.id.navi_btn_4).performClick();
        tab = tab(gov);
        assertTrue(tab instanceof Tab4Activity);
        ListView list = tab.findViewById(R.id.listview);
        // The interaction tab lists four entries, and its navigation button is the selected one.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(gov.findViewById(R.id.navi_btn_4).isSelected());
        // the tabs' views are what the home shows
        assertTrue(tab.getWindow().getDecorView().isShown());
    }

    @Test
    public void shortcutOpensHomeWithItsCoverPageAndCitySwitchReachesIt() {
        StartActivity s = start();
        // The first shortcut leaves its URL in StartActivity.sShortCutUrl; home shows it in the
        // first tab's cover and then clears the field.
        s.findViewById(R.id.shortcut_1).performClick();
        GovActivity gov = Robolectric.buildActivity(GovActivity.class, started(GovActivity.class)).setup().get();
        Tab1Activity tab1 = (Tab1Activity) tab(gov);
        GovWebView cover = tab1.findViewById(R.id.webview_tab1_cover);
        assertTrue(cover.isShow());
        assertEquals("政务公开", ((TextView) cover.findViewById(R.id.title_text)).getText().toString());
        assertTrue(shadowOf(cover.mWebView).getLastLoadedUrl().contains("funcFlag=zwgk"));
        assertNull(StartActivity.sShortCutUrl);

        // the cover's city button is started by the home; its answer reaches the cover
        cover.mTitleView.mBtnCity.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(gov).getNextStartedActivityForResult();
        // The cover's city picker is started for a result by the home, with request code 4.
        assertEquals(4, pick.requestCode);
        Intent answer = new Intent().putExtra("url", "http://wap.gdbs.gov.cn/x.jsp?divisionCode=440300")
                .putExtra("divisionName", "深圳市");
        // The reply carries both a URL and a division name; the home passes them to the cover,
        // which loads the URL and relabels its city button.
        shadowOf(gov).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        assertEquals("http://wap.gdbs.gov.cn/x.jsp?divisionCode=440300", shadowOf(cover.mWebView).getLastLoadedUrl());
        assertEquals("深圳市", cover.mTitleView.mBtnCity.getText().toString());

        // another tab hides the cover
        gov.findViewById(R.id.navi_btn_4).performClick();
        assertFalse(cover.isShow());
    }

    @Test
    public void homePageShortcutShowsAnOpeningTextThenAPageInTheCover() {
        start();
        GovActivity gov = Robolectric.buildActivity(GovActivity.class, started(GovActivity.class)).setup().get();
        Tab1Activity tab1 = (Tab1Activity) tab(gov);
        GovWebView cover = tab1.findViewById(R.id.webview_tab1_cover);
        // openSelfPage is given some text, a title and a flag; text that is not a URL is shown in
        // mInfo with the web view hidden.
        WebBridgeTest.ncp(tab1.findViewById(R.id.webView), "openSelfPage", "暂未开通", "政民互动", "zmhd");
        // The cover is updated from posted work, so the looper is run before the checks.
        TestSupport.idle();
        assertTrue(cover.isShow());
        assertEquals("暂未开通", cover.mInfo.getText().toString());
        assertEquals(View.GONE, cover.mWebView.getVisibility());
        // the next shortcut is a page: the same cover shows it
        WebBridgeTest.ncp(tab1.findViewById(R.id.webView), "openSelfPage", "http://wap.gdbs.gov.cn/zmhd.jsp", "政民互动", "zmhd");
        TestSupport.idle();
        // A URL in the same call brings the web view back and hides the text in the same cover.
        assertEquals(View.VISIBLE, cover.mWebView.getVisibility());
        assertEquals(View.GONE, cover.mInfo.getVisibility());
        assertEquals("http://wap.gdbs.gov.cn/zmhd.jsp", shadowOf(cover.mWebView).getLastLoadedUrl());
    }

    @Test
    public void updateFromTheBackendIsOfferedOrForced() {
        // the installed app is older than the stand-in's version.json
        installedVersion(1);
        StartActivity s = start();
        // The update check answers asynchronously, so the dialog is polled for.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(optional).getTitle().toString());
        assertTrue(shadowOf(optional).getMessage().toString().contains("修复已知问题"));
        // 取消 goes on: division list, then home
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the optional update must still lead on to home.
        assertNotNull(started(GovActivity.class));

        // older than the oldest version served: must update; no 取消, no dismissing; 确定 opens the download
        installedVersion(0);
        // Built directly, without MainActivity, since only the update check matters here.
        StartActivity s2 = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The wait ends only when a dialog other than the first optional one is the latest.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != optional);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = started(null);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The forced update opens the download as an implicit view intent, and the start page
        // finishes.
        assertEquals("http://localhost:8686/files/app.apk", browser.getDataString());
        assertTrue(s2.isFinishing());
    }

    private void installedVersion(int code) {
        // Changing the installed package's versionCode sets the version the update check compares
        // with the served one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    @Test
    public void locatedCityMatchingADivisionIsOfferedOnceChosen() {
        // Both location permissions are granted so the start page asks for the position at all.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        StartActivity s = start();
        locate(s);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(offer, "定位到您当前位置是在“深圳市”，是否切换到当前城市？"));
        // Pressing the dialog's button with this id accepts the offer, making the located division
        // the current one.
        offer.findViewById(1114385).performClick();
        assertEquals("440300", Constant.mCurrDivision.getDivisionCode());
        assertNotNull(started(GovActivity.class));

        // next start: the kept division is the located one, so home comes without asking
        LocationUtils.mInstance = null;
        Constant.sGetLocation = false;
        Constant.sCurrLocation = null;
        Constant.sDivisionList = null;
        // The latest dialog is recorded so the check at the end proves no new one was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        StartActivity again = start();
        locate(again);
        assertNotNull(started(GovActivity.class));
        assertTrue(again.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startPageOpenedAgainIsToldThePosition() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        StartActivity first = start();
        // Without a position the first start goes home without offering a city.
        assertNotNull(started(GovActivity.class));
        assertTrue(first.isFinishing());

        // the app is opened again while its process lives on, and the position comes now
        StartActivity again = start();
        locate(again);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each shown dialog's base context must be the new start page, not the finished first
            // one.
            assertEquals(again, ((ContextWrapper) d.getContext()).getBaseContext());
        }
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "定位到您当前位置是在“深圳市”，是否切换到当前城市？"));
    }

    /** The device reports a position in Shenzhen. */
    private static void locate(Activity a) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.55);
        // Latitude 22.55 and longitude 114.05 are given to the network provider.
        here.setLongitude(114.05);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof check runs on every pass, so a plain view stops at once and only groups
        // are searched, depth first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interactionTabOpensGuideRatingContactAndScan() {
        Tab4Activity tab4 = Robolectric.buildActivity(Tab4Activity.class).setup().get();
        ListView list = tab4.findViewById(R.id.listview);
        Class<?>[] opens = { GovWebActivity.class, AssessActivity.class, ContactUsActivity.class, CaptureActivity.class };
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // Peeking checks the target class without taking the intent, so the matching get call
            // below can take it.
            assertEquals(opens[i].getName(), shadowOf(tab4).peekNextStartedActivity().getComponent().getClassName());
            if (i == 3) {
                // The scan entry is started for a result with request code 1; the other entries
                // use plain starts.
                assertEquals(1, shadowOf(tab4).getNextStartedActivityForResult().requestCode);
            } else {
                Intent next = shadowOf(tab4).getNextStartedActivity();
                if (i == 2) {
                    // The contact page is built from its intent to check its title and version
                    // text.
                    Activity contact = Robolectric.buildActivity(ContactUsActivity.class, next).setup().get();
                    assertEquals("联系我们", text(contact, R.id.title_text));
                    assertEquals("v1.1", text(contact, R.id.version));
                }
            }
        }
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", text(about, R.id.title_text));
        assertEquals("v1.1", text(about, R.id.version));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // This marks the rating as already given, so back goes straight to the exit prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAssessed", true).commit();
        GovActivity gov = Robolectric.buildActivity(GovActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        Activity tab = tab(gov);
        // System.exit becomes an exception here
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status is carried in the message so the test can check it.
                throw new SecurityException("exit " + status);
            }
        });
        // the two presses must fall within one real second: load the toast classes beforehand
        Toast.makeText(gov, "", Toast.LENGTH_SHORT);
        // The first back is handled by the tab: it shows the prompt and leaves the home open.
        assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(gov.isFinishing());
        try {
            // The second back in time calls System.exit(0), which the SecurityManager turns into
            // the exception caught here.
            tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
    }

    @Test
    public void backAsksForARatingOnDays1_3_7() {
        long day = 24L * 60 * 60 * 1000;
        long[] ages = { 0, 4 * day, 8 * day };
        // Each case pairs an age since assessTime with the stored day counter: age 0 with counter
        // 0 becomes 1, 4 days with 1 becomes 3, and 8 days with 3 becomes 7.
        int[] before = { 0, 1, 3 };
        int[] after = { 1, 3, 7 };
        GovActivity gov = Robolectric.buildActivity(GovActivity.class).setup().get();
        for (int i = 0; i < ages.length; i++) {
            PreferManager.getInstance(gov).saveLongValue("assessTime", System.currentTimeMillis() - ages[i]);
            PreferManager.getInstance(gov).saveIntValue("assessDay", before[i]);
            // doExit must advance the counter and start AssessActivity instead of the exit prompt.
            gov.doExit();
            assertEquals(after[i], PreferManager.getInstance(gov).getIntValue("assessDay", -1));
            assertNotNull(started(AssessActivity.class));
        }
        // once asked for that period, back goes on to the exit prompt
        gov.doExit();
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
    }
}
