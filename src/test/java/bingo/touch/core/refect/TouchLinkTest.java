package bingo.touch.core.refect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.quaviro.touch.TouchPage;
import com.quaviro.touch.utils.SharedPrefManager;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.util.BrowseItemDetailTest;
import com.tornetra.gov.webview.WebBridgeTest;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TouchLinkTest {

    /**
     * Reads the last URL handed to the container's web view, which is how every test here sees
     * where a link led.
     */
    private static String lastUrl(BTLinkActivity a) {
        return shadowOf(a.appView).getLastLoadedUrl();
    }

    /**
     * Opens the container and completes the silent sign-on; TouchPage.signIn returns only once the
     * start address has loaded, so the shared preferences already hold the user and tokens.
     */
    private static BTLinkActivity signIn() throws Exception {
        return TouchPage.signIn(TouchPage.jmtIntent()).activity;
    }

    @Test
    public void pageControlOpensTheCheckPageOfTheSignOnService() {
        // Building the activity runs onCreate, which loads the sign-on check address at once; its
        // query carries the client credentials, the URL-encoded start address, and the token and
        // random value passed to toJMTPage.
        BTLinkActivity a = Robolectric.buildActivity(BTLinkActivity.class, TouchPage.jmtIntent()).setup().get();
        assertEquals(TouchPage.BASE + "publicsso/swtLogin/check?client_id=gdbs_android&client_secret=gdbs_android_secret"
                + "&appUrl=" + URLEncoder.encode(TouchPage.START) + "&gdbsTokenId=zhangsan-token&gdbsRandom=r1", lastUrl(a));
        assertEquals("社保查询", a.headerCenterTv.getText().toString());
        // The web view stays hidden until a page finishes, so the check page is not shown
        // half-loaded; calling onPageFinished by hand is what makes it visible.
        assertEquals(View.INVISIBLE, a.appView.getVisibility());
        a.appView.getWebViewClient().onPageFinished(a.appView, lastUrl(a));
        assertEquals(View.VISIBLE, a.appView.getVisibility());
        // The header's close button finishes the activity rather than going back in the web
        // history.
        a.findViewById(bingo.touch.core.R.id.header_text_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void callbackAddressAndJgywLinksFollowTheirCodes() {
        BTLinkActivity a = Robolectric.buildActivity(BTLinkActivity.class, TouchPage.jmtIntent()).setup().get();
        WebViewClient client = a.appView.getWebViewClient();
        // A callback address carries the real start address in app_url, with its own query kept,
        // plus a code; the client takes over the load and requests the login address instead.
        // Example: app_url=START?x=1&code=g7 becomes app_url=encode(START?x=1)&grant_code=g7.
        assertTrue(client.shouldOverrideUrlLoading(a.appView, TouchPage.CALLBACK + "?app_url=" + TouchPage.START + "?x=1&code=g7"));
        // The login load happens off the calling thread, so the test polls for it instead of
        // asserting at once.
        TestSupport.waitFor(() -> lastUrl(a).contains("/swtLogin/login?"));
        assertEquals(TouchPage.BASE + "publicsso/swtLogin/login?client_id=gdbs_android&app_url="
                + URLEncoder.encode(TouchPage.START + "?x=1") + "&grant_code=g7", lastUrl(a));
        // With code=1 a jmt-jgyw link goes on: its decoded return_url is loaded in the container.
        assertTrue(client.shouldOverrideUrlLoading(a.appView, "jmt-jgyw://cgi-bin/authorize?code=1&return_url="
                + URLEncoder.encode(TouchPage.START)));
        TestSupport.waitFor(() -> TouchPage.START.equals(lastUrl(a)));
        // With code=2 the message only shows as a toast and the page stays open, while code=0
        // shows it and also finishes the activity.
        client.shouldOverrideUrlLoading(a.appView, "jmt-jgyw://cgi-bin/authorize?code=2&message=" + URLEncoder.encode("办理中"));
        assertEquals("办理中", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        client.shouldOverrideUrlLoading(a.appView, "jmt-jgyw://cgi-bin/authorize?code=0&message=" + URLEncoder.encode("已办结"));
        assertEquals("已办结", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void jmtAuthorizeLinkSignsInSilentlyAndLoadsTheReturnAddress() throws Exception {
        BTLinkActivity a = signIn();
        SharedPrefManager sp = SharedPrefManager.getInstance(a);
        // After sign-in the saved user id is the gov token given to toJMTPage, the access and TGT
        // tokens carry their AT- and TGT- prefixes, and the access token is exposed to page script
        // as the SSO_ACCESSTOKEN runtime variable.
        assertEquals("zhangsan-token", sp.getUserId());
        assertTrue(sp.getAccessToken().startsWith("AT-"));
        assertTrue(sp.getTgtToken().startsWith("TGT-"));
        assertEquals(sp.getAccessToken(), a.getRuntimeVariable("SSO_ACCESSTOKEN", null));
    }

    @Test
    public void jmtAuthorizeLinkStaysOnTheCheckPageWhenRefusedAndKeepsTheReturnAddressAsGiven() throws Exception {
        BTLinkActivity a = Robolectric.buildActivity(BTLinkActivity.class, TouchPage.jmtIntent()).setup().get();
        // The return address holds an encoded plus sign (a%2Bb) so the test can see it reaches the
        // web view unchanged rather than decoded a second time.
        String app = TouchPage.START + "?q=" + URLEncoder.encode("a+b");
        String link = TouchPage.checkLink(a).replaceFirst("return_url=.*", "return_url=" + URLEncoder.encode(app));
        WebViewClient client = a.appView.getWebViewClient();
        // A wrong user_special_secret makes the sign-on fail, and the container goes back to the
        // check page.
        assertTrue(client.shouldOverrideUrlLoading(a.appView, link.replaceFirst("user_special_secret=\\w+", "user_special_secret=wrong")));
        TestSupport.waitFor(() -> lastUrl(a).contains("/swtLogin/check?"));
        // The short sleep plus idle gives any late load time to run, so the next assertion shows
        // the page stayed on the check page rather than moving on afterwards.
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(lastUrl(a).contains("/swtLogin/check?"));
        // The unchanged link then signs in and loads the return address exactly as given.
        assertTrue(client.shouldOverrideUrlLoading(a.appView, link));
        TestSupport.waitFor(() -> app.equals(lastUrl(a)));
    }

    @Test
    public void linkAuthorizeLinkLoadsTheAppWithALoginTicket() throws Exception {
        BTLinkActivity a = signIn();
        String app = TouchPage.BASE + "jmtapp/index.html?page=2";
        assertTrue(a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView,
                "link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode(app)));
        assertEquals("file:///android_asset/loading/html/loading.html", lastUrl(a));
        TestSupport.waitFor(() -> lastUrl(a).startsWith(app + "&login_ticket="));
        // Fetching the loaded address from the backend shows the ticket signed in the same user as
        // the gov token.
        assertTrue(TouchPage.get(lastUrl(a)).contains("已登录：zhangsan-token"));
        // a return address outside the whitelist gets no ticket: the check page loads again
        assertTrue(a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView,
                "link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode("https://elsewhere.example/x")));
        TestSupport.waitFor(() -> lastUrl(a).contains("/swtLogin/check?"));
        // No external activity is started either, so the address outside the whitelist is neither
        // loaded with a ticket nor opened elsewhere.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pageOpenJMTPageSignsTheLoggedInUserOnWithoutACallbackAddress() throws Exception {
        // Here the container is opened from page script: GovWebActivity's bridge call openJMTPage
        // starts BTLinkActivity for the logged-in user, with no callback address among its
        // arguments.
        TestSupport.login("zhangsan");
        GovWebActivity web = Robolectric.buildActivity(GovWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GovWebActivity.class).putExtra("url", TouchPage.BASE + "page.jsp")).setup().get();
        WebBridgeTest.ncp(web.findViewById(R.id.webView), "openJMTPage", "zhangsan", TouchPage.START, "社保查询", "sbcx");
        BTLinkActivity a = TouchPage.signIn(shadowOf(web).getNextStartedActivity()).activity;
        assertEquals("zhangsan", SharedPrefManager.getInstance(a).getUserId());
        // Once signed in, the start address with a different query is on a whitelisted host, so
        // the client returns false and the web view loads it in place.
        assertFalse(a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView, TouchPage.START + "?p=2"));
    }

    @Test
    public void pageScriptExecReachesThePluginAndItsAnswerComesBack() throws Exception {
        TouchPage page = TouchPage.open();
        // exec returns a callback id at once; ok and error then wait for the answer with that id
        // and assert whether it came back as success or error.
        String set = page.exec("SettingPlugin", "set", "[\"font\",\"large\"]");
        assertEquals(Boolean.TRUE, page.ok(set));
        assertEquals("large", page.ok(page.exec("SettingPlugin", "get", "[\"font\",\"small\"]")));
        // what the container answers itself: no such service / action, arguments that are not JSON
        assertEquals("CLASS_NOT_FOUND_EXCEPTION", page.error(page.exec("NoSuchPlugin", "get", "[]")));
        assertEquals("INVALID_ACTION", page.error(page.exec("SettingPlugin", "fly", "[]")));
        // Only that some error comes back is checked here, not its text.
        assertNotNull(page.error(page.exec("SettingPlugin", "get", "{oops")));
    }

    @Test
    public void onlyWhitelistedHostsLoadInTheContainer() {
        BTLinkActivity a = Robolectric.buildActivity(BTLinkActivity.class, TouchPage.jmtIntent()).setup().get();
        // A whitelisted start address returns false, so the web view loads it itself.
        assertTrue(!a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView, TouchPage.START));
        // Any other host is not loaded in the container; the address goes out as the data of a
        // started activity instead.
        assertTrue(a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView, "https://elsewhere.example/x"));
        assertEquals("https://elsewhere.example/x", shadowOf(a).getNextStartedActivity().getDataString());
        // A direct loadUrl of a non-whitelisted address is diverted the same way, and the web
        // view's last loaded URL stays the check page.
        a.appView.loadUrl("http://elsewhere.example/y");
        assertEquals("http://elsewhere.example/y", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(lastUrl(a).contains("/publicsso/swtLogin/check?"));
    }

    @Test
    public void seededPartnerItemShowsItsNameAndItsCallbackTakesTheSignOnRedirect() throws Exception {
        // This path starts from a seeded partner item rather than toJMTPage, so the backend and a
        // logged-in user are needed before BrowseItemDetailTest.open builds the intent.
        TestSupport.startBackend();
        BrowseItemDetailTest.login();
        Intent intent = BrowseItemDetailTest.open(Robolectric.buildActivity(Activity.class).setup().get(), BrowseItemDetailTest.JMT);
        BTLinkActivity a = Robolectric.buildActivity(BTLinkActivity.class, intent).setup().get();
        // The header shows the item's own name, and the intent's callback_addr extra is the
        // address the client treats as a callback.
        assertEquals("社保缴费查询", a.headerCenterTv.getText().toString());
        assertTrue(a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView,
                intent.getStringExtra("callback_addr") + "?app_url=" + TouchPage.START + "&code=g1"));
        TestSupport.waitFor(() -> lastUrl(a).contains("/swtLogin/login?"));
        // The login response from the backend contains the partner application text, which shows
        // the grant code reached the login address.
        assertTrue(TouchPage.get(lastUrl(a)).contains("合作应用"));
    }
}
