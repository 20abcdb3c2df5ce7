/*
 * Builds GovWebActivity on a local page and calls its "ncp" JavaScript interface by reflection,
 * the way the page script would. The tests then check the intents started, the toasts shown, and
 * the javascript: URLs loaded back into the WebView as answers. Further tests cover the
 * WebViewClient link rules, the load-failure fallback, the bridge of the home and filter pages,
 * and the file chooser with its gallery and camera results. setUp resets the static division,
 * location and user state and sets ANDROID_ID, because callbacks and login checks read them. logIn
 * writes the user straight into UserManager.
 */
package com.tornetra.gov.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.UserInfo;
import com.tornetra.gov.net.bean.Userlogin;
import com.tornetra.gov.ui.activity.FilterWebActivity;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.Tab1Activity;
import com.tornetra.gov.ui.view.GovWebView;
import com.tornetra.gov.util.BrowseItemDetailTest;
import com.tornetra.gov.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/** The page script's ncp.* calls, the link rules and the file upload. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Rebuilt before each test with a url extra pointing at page.jsp on localhost:8686.
     */
    private GovWebActivity mActivity;
    /**
     * The activity's WebView; the ncp interface, the clients and the last loaded URL are all read
     * from its shadow.
     */
    private WebView mWeb;

    @Before
    public void setUp() {
        // These statics survive between tests in the same JVM. With no location set, getLocadion
        // is expected to answer locationBack('-1','-1').
        Constant.mCurrDivision = null;
        Constant.sCurrLocation = null;
        UserManager.getInstance().mUser = null;
        // "dev1" is what doAppFunction action 1 reports as deviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovWebActivity.class)
                .putExtra("url", "http://localhost:8686/page.jsp");
        mActivity = Robolectric.buildActivity(GovWebActivity.class, intent).setup().get();
        mWeb = mActivity.findViewById(R.id.webView);
    }

    /** Calls window.ncp.method(args) the way the page script does: only @JavascriptInterface methods are seen. */
    public static void ncp(WebView web, String method, Object... args) {
        // The object registered under the name "ncp"; its methods are searched rather than called
        // directly.
        Object ncp = shadowOf(web).getJavascriptInterface("ncp");
        for (Method m : ncp.getClass().getMethods()) {
            // Matching on name, argument count and @JavascriptInterface means a public method
            // without the annotation fails here, just as it would be invisible to a page.
            // Overloads are told apart only by argument count, for example the six- and
            // four-argument openSelfPage. Boxed arguments such as an Integer are unboxed by invoke
            // for int parameters.
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    m.invoke(ncp, args);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures become test failures. These include an
                    // InvocationTargetException carrying an exception thrown by the bridge method.
                    throw new AssertionError(e);
                }
                return;
            }
        }
        // Reached only when no annotated method has this name and arity.
        fail("page cannot call ncp." + method);
    }

    private Intent next() {
        // Removes the intent from the queue. It gives null when nothing was started, which the
        // assertNull checks rely on.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // For classes in the app's package the short name keeps a leading dot, hence
        // ".ui.activity.X" in the assertions.
        return intent.getComponent().getShortClassName();
    }

    private String js() {
        // The activity answers the page with loadUrl("javascript: ..."), so the last loaded URL is
        // the latest callback.
        return shadowOf(mWeb).getLastLoadedUrl();
    }

    /**
     * complete is stored as isUserComplete: "1" lets applications through and "0" sends them to
     * CompleteUserInfoActivity. "tok1" shows up in the callbacks.
     */
    public static void logIn(String complete) {
        UserInfo info = new UserInfo();
        info.setU_name("zhang");
        info.setName("张三");
        info.setIsUserComplete(complete);
        Userlogin user = new Userlogin();
        user.setAcess_token("tok1");
        user.setUserInfo(info);
        UserManager.getInstance().mUser = user;
    }

    @Test
    public void pageOpensNativeScreens() {
        ncp(mWeb, "openPhone", "020-123");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-123", dial.getDataString());

        ncp(mWeb, "openShare", "好文");
        assertEquals("好文", next().getStringExtra(Intent.EXTRA_TEXT));

        // Arguments are name, address, lng, lat: 113.3 arrives as lng and 23.1 as lat. An empty
        // name falls back to R.string.title.
        ncp(mWeb, "openMap", "", "天河路1号", "113.3", "23.1");
        Intent map = next();
        assertEquals(".ui.activity.MapWebActivity", target(map));
        assertEquals(mActivity.getString(R.string.title), map.getStringExtra("title"));
        assertEquals(23.1f, map.getFloatExtra("lat", 0), 0.001);
        assertEquals(113.3f, map.getFloatExtra("lng", 0), 0.001);
        // Zero coordinates start nothing and only show a toast.
        ncp(mWeb, "openMap", "窗口", "地址", "0", "0");
        assertNull(next());
        assertEquals("无经纬度信息！", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next check prove that a new toast was shown, not the one
        // just above with the same text.
        ShadowToast.reset();
        // Empty or null coordinates are refused in the same way.
        ncp(mWeb, "openMap", "窗口", "地址", "", null);
        assertNull(next());
        assertEquals("无经纬度信息！", ShadowToast.getTextOfLatestToast());

        ncp(mWeb, "payfor", "0.01", "费用", "说明");
        Intent pay = next();
        assertEquals(".alipay.pay.PayActivity", target(pay));
        assertEquals("费用", pay.getStringExtra("subject"));

        // The six-argument form with "grsx" opens a GovWebActivity carrying the division level.
        // The four-argument form below passes url and oparam through.
        ncp(mWeb, "openSelfPage", "http://x/a.jsp", "专区", "广州市", "grsx", "2", "1");
        Intent zone = next();
        assertEquals(".ui.activity.GovWebActivity", target(zone));
        assertEquals("2", zone.getStringExtra("divisionLevel"));
        ncp(mWeb, "openSelfPage", "http://x/b.jsp", "公告", "other", "k=1");
        Intent self = next();
        assertEquals("http://x/b.jsp", self.getStringExtra("url"));
        assertEquals("k=1", self.getStringExtra("oparam"));
        ncp(mWeb, "openAd", "S1", "1", "http://x/ad.jsp");
        assertEquals("http://x/ad.jsp", next().getStringExtra("url"));

        // mUser is null from setUp, so the JMT page asks for login first.
        ncp(mWeb, "openJMTPage", "zhang", "http://jmt/start", "JMT", "C01");
        assertEquals(".ui.activity.LoginWebActivity", target(next()));

        ncp(mWeb, "appToast", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        ncp(mWeb, "closeCurrentPage");
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void resultsComeBackIntoThePage() {
        ncp(mWeb, "getLocadion");
        assertEquals("javascript: locationBack('-1','-1')", js());

        ncp(mWeb, "scanQRcode");
        // The scan is started for result with request code 3, and its result is fed back through
        // receiveResult.
        ShadowActivity.IntentForResult scan = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(3, scan.requestCode);
        shadowOf(mActivity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "it's"));
        // The apostrophe in "it's" is sent as \' so that the JavaScript string literal stays
        // closed.
        assertEquals("javascript: qrCodeResultBack('it\\'s')", js());

        ncp(mWeb, "shareAlipayUserInfo");
        ShadowActivity.IntentForResult share = shadowOf(mActivity).getNextStartedActivityForResult();
        // Sharing starts its screen with action_type 1. Action 3 of doAppFunction, below, uses 0.
        assertEquals(1, share.intent.getIntExtra("action_type", -1));
        shadowOf(mActivity).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("result", "A9"));
        assertEquals("javascript: alipayShareUserInfoResultBack('A9')", js());

        logIn("1");
        ncp(mWeb, "doAppFunction", 1, "");
        // Action 1 answers with the token and device id, and action 5 with the token, u_name and
        // name of the signed-in user.
        assertEquals("javascript: resultCallBack('1','{\"tokenId\":\"tok1\",\"deviceId\":\"dev1\"}')", js());
        ncp(mWeb, "doAppFunction", 5, "");
        assertEquals("javascript: resultCallBack('5','{\"acess_token\":\"tok1\",\"uname\":\"zhang\",\"name\":\"张三\"}')", js());
    }

    @Test
    public void appFunctionsAskForLoginFirst() {
        String jmt = "{\"appName\":\"JMT\",\"appCode\":\"C01\",\"callback_addr\":\"cb\",\"startUrl\":\"http://jmt/s\","
                + "\"gdbsTokenId\":\"g1\",\"gdbsRandom\":\"r1\"}";
        String apply = "{\"serviceCode\":\"S1\",\"serviceName\":\"渔船登记\",\"orgName\":\"海洋局\",\"belongSysCode\":\"001\","
                + "\"extra\":\"e\",\"belongServiceCode\":\"B1\",\"formId\":\"F1\",\"itemKind\":\"1\"}";
        // With no user, actions 2, 4 and 6 all lead to the login screen. Action 2 takes the JMT
        // payload and the others take the application payload.
        for (int act : new int[]{2, 4, 6}) {
            ncp(mWeb, "doAppFunction", act, act == 2 ? jmt : apply);
            assertEquals(".ui.activity.LoginWebActivity", target(next()));
        }
        ncp(mWeb, "doAppFunction", 3, "");
        assertEquals(0, next().getIntExtra("action_type", -1));

        logIn("0");
        // A signed-in but incomplete user is sent to complete their info first.
        ncp(mWeb, "doAppFunction", 6, apply);
        assertEquals(".ui.activity.CompleteUserInfoActivity", target(next()));
        logIn("1");
        ncp(mWeb, "doAppFunction", 6, apply);
        Intent shenban = next();
        // A complete user reaches ShenBanActivity. approveItem comes from belongServiceCode, and
        // this payload is expected to set haiyangju.
        assertEquals(".ui.activity.ShenBanActivity", target(shenban));
        assertEquals("B1", shenban.getStringExtra("approveItem"));
        assertEquals("F1", shenban.getStringExtra("formId"));
        assertTrue(shenban.getBooleanExtra("haiyangju", false));
        ncp(mWeb, "doAppFunction", 2, jmt);
        // The partner link carries the signed-in u_name as userId, plus fields copied from the JMT
        // JSON.
        Intent link = next();
        assertEquals("zhang", link.getStringExtra("userId"));
        assertEquals("r1", link.getStringExtra("gdbsRandom"));
        assertEquals("cb", link.getStringExtra("callback_addr"));
    }

    @Test
    public void homeAndFilterPagesOpenListsChannelCoverAndItems() {
        // The home page's bridge calls in this test need the backend started.
        TestSupport.startBackend();
        Tab1Activity tab1 = Robolectric.buildActivity(Tab1Activity.class).setup().get();
        WebView home = tab1.findViewById(R.id.webView);
        ncp(home, "openConfigItemList", "http://x/list.jsp?c=1");
        Intent list = shadowOf(tab1).getNextStartedActivity();
        assertEquals(".ui.activity.FilterWebActivity", target(list));
        assertEquals("http://x/list.jsp?c=1", list.getStringExtra("url"));
        ncp(home, "openFtCustomPage", "http://x/ft.jsp", "分厅");
        assertEquals("分厅", shadowOf(tab1).getNextStartedActivity().getStringExtra("title"));

        // a channel (政务公开) opens over the home page instead of a new screen
        ncp(home, "openSelfPage", "http://x/zwgk.jsp?divisionCode=440000&divisionName=广东省", "政务公开", "zwgk");
        // The cover is shown by posted work, so the looper is drained before it is checked.
        TestSupport.idle();
        assertNull(shadowOf(tab1).getNextStartedActivity());
        GovWebView cover = tab1.findViewById(R.id.webview_tab1_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("http://x/zwgk.jsp?divisionCode=440000&divisionName=广东省",
                shadowOf((WebView) cover.findViewById(R.id.webView)).getLastLoadedUrl());

        // The filter screen is built from the same URL that the list call passed on.
        Intent intent = new Intent(tab1, FilterWebActivity.class).putExtra("url", list.getStringExtra("url"));
        FilterWebActivity filter = Robolectric.buildActivity(FilterWebActivity.class, intent).setup().get();
        ncp(filter.findViewById(R.id.webView), "openItemDetail", BrowseItemDetailTest.LOCAL_FORM, "T9");
        // A one-slot array lets the polling lambda keep the intent it removed from the queue.
        Intent[] detail = new Intent[1];
        TestSupport.waitFor(() -> (detail[0] = shadowOf(filter).getNextStartedActivity()) != null);
        assertEquals(".ui.activity.VerificationActivity", target(detail[0]));
        assertEquals(BrowseItemDetailTest.LOCAL_FORM, detail[0].getStringExtra("serviceCode"));
    }

    @Test
    public void linkRulesAndLoadFailure() {
        WebViewClient client = shadowOf(mWeb).getWebViewClient();
        // A tel: link is handled natively, returns true, and starts a dial with the same data.
        assertTrue(client.shouldOverrideUrlLoading(mWeb, "tel:12345"));
        assertEquals("tel:12345", next().getDataString());
        // The query of an Alipay partnerpay URL is decoded into payInfo: %22Sign%22=AbC becomes
        // "Sign"=AbC.
        client.shouldOverrideUrlLoading(mWeb, "https://lifeexprod.alipay.com/h5/partnerpay.htm?%22Sign%22=AbC");
        assertEquals("\"Sign\"=AbC", next().getStringExtra("payInfo"));
        client.shouldOverrideUrlLoading(mWeb, "weixin://dl/business");
        assertEquals("weixin://dl/business", next().getDataString());
        // Plain http links start no screen and are loaded in the same WebView.
        client.shouldOverrideUrlLoading(mWeb, "http://localhost:8686/next.jsp");
        assertNull(next());
        assertEquals("http://localhost:8686/next.jsp", js());

        // A load error first shows the bundled index.html. One second later the page is told which
        // URL failed through loadfailed.
        client.onReceivedError(mWeb, -2, "offline", "http://localhost:8686/gone.jsp");
        TestSupport.idle();
        assertEquals("file:///android_asset/index.html", js());
        shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:loadfailed('http://localhost:8686/gone.jsp')", js());
    }

    /**
     * Minimal chooser parameters for one image. createIntent gives null.
     */
    static WebChromeClient.FileChooserParams images() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * Opens the chooser, expects true, and checks that the option text in the dialog matches
     * R.array.options. It then clicks that option and returns the screen started for result, or
     * null when none was started.
     */
    private ShadowActivity.IntentForResult choose(ValueCallback<Uri[]> page, int option) {
        assertTrue(shadowOf(mWeb).getWebChromeClient().onShowFileChooser(mWeb, page, images()));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getResources().getStringArray(R.array.options)[option],
                options.getListView().getAdapter().getItem(option));
        shadowOf(options).clickOnItem(option);
        return shadowOf(mActivity).getNextStartedActivityForResult();
    }

    @Test
    public void uploadHandsTheChosenPictureToThePage() throws Exception {
        // An Object slot, so the lambda can record Uri arrays, null, or the marker strings used
        // later.
        final Object[] got = new Object[1];
        ValueCallback<Uri[]> page = value -> got[0] = value;
        // Option 0 is the gallery, started with ACTION_PICK.
        ShadowActivity.IntentForResult pick = choose(page, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(mActivity.getCacheDir(), "a.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(mActivity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Uri sent = ((Uri[]) got[0])[0];
        // The picked file reaches the page as a copy at the web temp path, so the three bytes are
        // checked there.
        assertEquals(ImageUtil.getWebTempFilePath(), sent.getPath());
        assertEquals(3, new File(sent.getPath()).length());

        // camera: the shot is written where the capture intent asked
        ShadowActivity.IntentForResult shot = choose(page, 1);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[]{9, 9});
        shadowOf(mActivity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(2, new File(((Uri[]) got[0])[0].getPath()).length());

        // a later cancelled screen does not answer the spent chooser again
        got[0] = "answered";
        ncp(mWeb, "scanQRcode");
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("answered", got[0]);
    }

    @Test
    public void uploadAnswersThePageWhenNoPictureCanBeHad() throws Exception {
        // Starting from a marker means null afterwards proves the callback ran with null.
        final Object[] got = {"unanswered"};
        ValueCallback<Uri[]> page = value -> got[0] = value;
        // the gallery hands back a picture whose file is gone
        ShadowActivity.IntentForResult pick = choose(page, 0);
        shadowOf(mActivity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(mActivity.getCacheDir(), "gone.jpg"))));
        assertNull(got[0]);

        // the camera's output file cannot be made: no camera is started and the page is answered
        got[0] = "unanswered";
        // Files.walk includes the root, and the reverse order deletes children before their
        // folders, so the image directory itself is removed.
        try (Stream<Path> files = Files.walk(new File(ImageUtil.getDirPath()).toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        // With no place for the output file no camera starts, and the page is still answered with
        // null.
        assertNull(choose(page, 1));
        assertNull(got[0]);
    }
}
