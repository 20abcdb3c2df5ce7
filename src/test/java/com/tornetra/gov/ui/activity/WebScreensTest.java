/*
 * Opens each web activity with chosen intent extras and checks the address its WebView loads, its
 * title and which views are shown. open takes extras as name and value pairs, loaded reads the
 * last address given to the WebView's shadow, and title reads the title bar. setUp clears the
 * static current division and UserManager's user, and tests that need a user call
 * WebBridgeTest.logIn. One test swaps in the PostingWebView shadow to capture a POST.
 */
package com.tornetra.gov.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.Machine;
import com.tornetra.gov.webview.BaseWebNoTitleActivity;
import com.tornetra.gov.webview.WebBridgeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Each web screen opens the page address built from its extras. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /** Records WebView.postUrl, which Robolectric drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set only when postUrl runs; it stays null when no POST is made.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Before
    public void setUp() {
        // Static state lives on between tests in one JVM; clearing it stops a division or user
        // from another test from changing the built addresses.
        Constant.mCurrDivision = null;
        UserManager.getInstance().mUser = null;
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras are read in pairs of key then value, so the count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs through resume, so the page has already been requested when this returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void govWebShowsTitleAndLoadsUrlWithOparam() {
        GovWebActivity a = open(GovWebActivity.class, "url", "http://localhost:8686/page.jsp?x=1",
                "title", "用户中心", "oparam", "tab=2");
        assertEquals("用户中心", title(a));
        // oparam is joined with & because the url already has a query.
        assertEquals("http://localhost:8686/page.jsp?x=1&tab=2", loaded(a));
        assertEquals(View.GONE, a.findViewById(R.id.city).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.info).getVisibility());

        // a text that is no address is shown instead of a page; no url shows "空"
        GovWebActivity text = open(GovWebActivity.class, "url", "扫描内容");
        assertEquals("扫描内容", ((TextView) text.findViewById(R.id.info)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.webView).getVisibility());
        GovWebActivity empty = open(GovWebActivity.class);
        assertEquals("空", ((TextView) empty.findViewById(R.id.info)).getText().toString());
        // With no title extra the app's title string is shown.
        assertEquals(a.getString(R.string.title), title(empty));
    }

    @Test
    public void govWebTransitPageFollowsCurrentDivision() {
        // The current division replaces the divisionName and divisionCode in a transit url: 广东省
        // and 440000 become 深圳市 and 440300, and the city button shows the new name.
        Constant.mCurrDivision = new Division("440300", "深圳市");
        GovWebActivity a = open(GovWebActivity.class, "funcFlag", "frsx", "divisionName", "广东省", "url",
                "http://wap.gdbs.gov.cn/t.jsp?gdbsAppRemark=transit&divisionName=广东省&divisionCode=440000&funcFlag=frsx");
        assertEquals("http://wap.gdbs.gov.cn/t.jsp?gdbsAppRemark=transit&divisionName=深圳市&divisionCode=440300&funcFlag=frsx",
                loaded(a));
        assertEquals("深圳市", ((TextView) a.findViewById(R.id.city)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.city).getVisibility());
    }

    @Test
    public void filterSearchCommentAndNoTitlePages() {
        // The user from logIn supplies the tokenId, tok1, that appears in the filter address.
        WebBridgeTest.logIn("1");
        // The device id is read the way the page builds it, so the expected address matches on any
        // run.
        String device = Machine.getAndroidId(RuntimeEnvironment.getApplication());
        FilterWebActivity filter = open(FilterWebActivity.class, "url", "http://wap.gdbs.gov.cn/list.jsp?type=1");
        assertEquals("网上办事", title(filter));
        assertEquals("http://wap.gdbs.gov.cn/list.jsp?type=1&deviceId=" + device + "&tokenId=tok1", loaded(filter));

        SearchWebActivity search = open(SearchWebActivity.class);
        assertEquals("事项搜索", title(search));
        assertEquals("http://wap.service.example/mobileService/wap/mobileH/jsp/bszn/itemSearch.jsp", loaded(search));

        // The name is form-encoded in UTF-8: the space becomes + and & becomes %26, so it cannot
        // split the query.
        CommentWebActivity comment = open(CommentWebActivity.class, "name", "张 三&", "code", "SN-1");
        assertEquals("服务评议", title(comment));
        assertEquals("http://www.gdbs.gov.cn/portal/phone/resultInquire.seam?name=%E5%BC%A0+%E4%B8%89%26&sn=SN-1",
                loaded(comment));

        BaseWebNoTitleActivity mine = open(BaseWebNoTitleActivity.class, "url", "https://wap.gdbs.gov.cn/zswy.jsp?zjhm=1");
        assertEquals("https://wap.gdbs.gov.cn/zswy.jsp?zjhm=1", loaded(mine));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void shenBanPageIsFetchedOrPostedWithReqparam() {
        // Without request_type the page is loaded with a plain GET.
        ShenBanWebActivity get = open(ShenBanWebActivity.class, "url", "http://third.example/apply");
        assertEquals("http://third.example/apply", loaded(get));

        // The logged-in user supplies the userCode in the reqparam JSON.
        WebBridgeTest.logIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShenBanWebActivity.class)
                .putExtra("url", "http://third.example/apply").putExtra("request_type", true)
                .putExtra("serviceCode", "S100");
        ShenBanWebActivity post = Robolectric.buildActivity(ShenBanWebActivity.class, intent).setup().get();
        // Shadow.extract returns the PostingWebView attached to this activity's WebView.
        PostingWebView web = Shadow.extract(post.findViewById(R.id.webView));
        assertEquals("http://third.example/apply", web.postedUrl);
        // The body is reqparam= followed by the JSON as it is, with no URL encoding.
        assertEquals("reqparam={\"userCode\":\"zhang\",\"serviceCode\":\"S100\"}",
                new String(web.postedData, StandardCharsets.UTF_8));
    }

    @Test
    public void loadingDialogFollowsPageProgressAndBackCloses() {
        GovWebActivity a = open(GovWebActivity.class, "url", "http://localhost:8686/p");
        WebView web = a.findViewById(R.id.webView);
        // Robolectric never reports progress itself, so the test calls the chrome client: 30 shows
        // the loading dialog and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The back button finishes the activity.
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }
}
