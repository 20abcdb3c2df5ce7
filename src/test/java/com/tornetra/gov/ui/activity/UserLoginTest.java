/*
 * Runs the login flow in Robolectric against the local test backend. loginAs builds
 * LoginWebActivity and waits for its WebView to ask for the login page. It then fetches that page
 * over HTTP, posts its form with submit, and hands the redirect target to the activity's
 * WebViewClient as if the WebView had followed it. The tests then read Tab3Activity, Tab4Activity
 * and PersonalInfoActivity through the UserManager singleton, whose user carries from step to step
 * within a test. setUp starts the backend before each test, tearDown logs out after it, and
 * asynchronous answers are awaited with waitFor on a condition.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Login on the OAuth page, tab 3 (session check, user centre, log out) and the desktop login by QR code. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Before
    public void setUp() {
        // Each test needs a server answering the login page, the code exchange and the session
        // checks before any activity asks for them.
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Clears the singleton's user after every test; otherwise a login left over from one test
        // would break the next test's checks that expect no user.
        UserManager.getInstance().loginOut();
    }

    @Test
    public void loginShowsTheNameOnTab3AndSurvivesARestart() throws Exception {
        // loginAs returns only once the activity is finishing, so the login has already succeeded
        // when these asserts run.
        LoginWebActivity login = loginAs("zhangsan", "123456");
        assertTrue(login.isFinishing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // A Tab3Activity built now reads the logged-in user from UserManager during setup.
        assertEquals("张三", line1(tab3().get()));

        // A new process: a fresh UserManager reads the stored user when Http first runs.
        Field f = UserManager.class.getDeclaredField("sInstance");
        // Clearing the private static sInstance by reflection makes getInstance build a new
        // manager, so the name shown next cannot come from the old in-memory user.
        f.setAccessible(true);
        f.set(null, null);
        // init is called on the fresh instance before Tab3Activity is built, so the user can be
        // read back when the screen asks for it.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        Tab3Activity tab3 = tab3().get();
        assertEquals("张三", line1(tab3));
        // line1 shows the display name while line2 shows the login name.
        assertEquals("zhangsan", ((TextView) tab3.findViewById(R.id.line2)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Built directly rather than through loginAs, because loginAs asserts a successful
        // redirect and waits for the activity to finish.
        LoginWebActivity login = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        // The first address the WebView is told to load is the login page; submit fetches it
        // itself because Robolectric's WebView loads no content.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page redirects to the callback with a code whose exchange the server refuses.
        String[] answer = submit(shadowOf(web).getLastLoadedUrl(), "zhangsan", "wrong");
        // The exchange's answer arrives asynchronously, so the refusal is only visible once a
        // toast has been shown.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer[0]);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误，请重新输入!", ShadowToast.getTextOfLatestToast());
        // A refused exchange leaves the login screen open and sets no user.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void headerOpensTheUserCentre() throws Exception {
        loginAs("zhangsan", "123456");
        Tab3Activity tab3 = tab3().get();
        // barlayout is the header; with a valid session a tap opens the user centre in
        // GovWebActivity.
        tab3.findViewById(R.id.barlayout).performClick();
        // The start follows an asynchronous step, so the test polls with peekNextStartedActivity,
        // which leaves the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(tab3).peekNextStartedActivity() != null);
        Intent next = shadowOf(tab3).getNextStartedActivity();
        assertEquals(GovWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户中心", next.getStringExtra("title"));
        // startsWith lets more query parameters follow the current access token.
        assertTrue(next.getStringExtra("url").startsWith("http://localhost:8686/web/usercenter?acess_token="
                + UserManager.getInstance().getUser().getAcess_token()));
    }

    @Test
    public void sessionCheckKeepsAValidLoginAndDropsAnExpiredOne() throws Exception {
        loginAs("zhangsan", "123456");
        // The controller is kept so that pause and resume run on this same activity.
        ActivityController<Tab3Activity> c = tab3();
        // Each resume asks the server (tag "2"); it redraws the rows twice, then once on the answer.
        int[] redraws = {0};
        rows(c.get()).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // The observer is registered after setup, so it counts only the redraws caused by this
        // resume.
        c.pause().resume();
        // Waiting for 3 notifications, rather than on login state, is needed because a valid
        // session leaves isLogin true throughout; only the third redraw marks the server's answer.
        waitFor(() -> redraws[0] >= 3);
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("张三", line1(c.get()));
        assertEquals(6, rows(c.get()).getCount()); // 我的专属网页, 我的办件, 移动应用, 我要分享, 关于, 退出登录

        // Changing the token on the public mUser field makes the next check fail without a new
        // login.
        UserManager.getInstance().mUser.setAcess_token("expired-token");
        c.pause().resume();
        // An expired answer logs the user out; the screen then shows line3layout and hides
        // line1layout.
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.line3layout).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.line1layout).getVisibility());
        // Once logged out, the header tap opens the login page at once, so no waitFor is needed.
        c.get().findViewById(R.id.barlayout).performClick();
        assertEquals(LoginWebActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerTapOnAnExpiredSessionLogsOutAndOpensTheLogin() throws Exception {
        loginAs("zhangsan", "123456");
        Tab3Activity tab3 = tab3().get();
        // isLogin is still true here, so the tap takes the session-check path, and that check is
        // the one that fails.
        UserManager.getInstance().mUser.setAcess_token("expired-token");
        tab3.findViewById(R.id.barlayout).performClick();
        waitFor(() -> shadowOf(tab3).peekNextStartedActivity() != null);
        // Both the logout and the login page start are done by the time the start is seen.
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(LoginWebActivity.class.getName(), shadowOf(tab3).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutReturnsToTheLoginPage() throws Exception {
        loginAs("zhangsan", "123456");
        Tab3Activity tab3 = tab3().get();
        int[] told = {0}; // the row count the list is told of
        // The observer stores the count at the moment of notification, which proves the rows had
        // already changed when the list was told.
        rows(tab3).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = rows(tab3).getCount();
            }
        });
        // The row is a fresh view from getView, so the click reaches a listener set on that view
        // rather than the ListView's item click.
        row(tab3, "退出登录").performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(LoginWebActivity.class.getName(),
                shadowOf(tab3).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, tab3.findViewById(R.id.line3layout).getVisibility());
        // After logout the list drops from the 6 rows shown when logged in to 4.
        assertEquals(4, rows(tab3).getCount());
        assertEquals(4, told[0]);
        // Calling init again reads the stored user back; null there means logout also cleared the
        // stored copy, not only the one in memory.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void personalInfoShowsTheUserAndLogsOut() throws Exception {
        loginAs("zhangsan", "123456");
        // Built after loginAs so that the screen fills its fields from the logged-in user at
        // setup.
        PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("zhangsan", ((TextView) p.findViewById(R.id.text12)).getText().toString());
        assertEquals("个人用户", ((TextView) p.findViewById(R.id.text22)).getText().toString());
        assertEquals("张三", ((TextView) p.findViewById(R.id.text32)).getText().toString());
        assertEquals("zhangsan@example.com", ((TextView) p.findViewById(R.id.text52)).getText().toString());
        assertEquals("13800000001", ((TextView) p.findViewById(R.id.text42)).getText().toString());
        assertEquals("020-87654321", ((TextView) p.findViewById(R.id.text62)).getText().toString()); // the landline
        // exit logs out, finishes this screen and opens the login page, all before performClick
        // returns.
        p.findViewById(R.id.exit).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(p.isFinishing());
        assertEquals(LoginWebActivity.class.getName(),
                shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void desktopLoginByQrCodeAfterTheConfirm() throws Exception {
        loginAs("zhangsan", "123456");
        // Tab4 is built after the login, so the desktop code is accepted rather than sent to the
        // login page.
        Tab4Activity tab4 = Robolectric.buildActivity(Tab4Activity.class).setup().get();
        // receiveResult answers scan()'s started intent as if the scanner had returned this text
        // in the result extra; this query form is what the screen handles as a desktop login code,
        // as the next test also shows.
        shadowOf(tab4).receiveResult(scan(tab4), Activity.RESULT_OK,
                new Intent().putExtra("result", "http://localhost:8686/qr?lm=gdbsqrl&id=desk-42"));
        // The dialog appears only after an asynchronous step, and the click needs a view with id
        // 1114385 in its window.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().findViewById(1114385) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking that view closes the dialog and starts the authorisation, whose success toast
        // is awaited below.
        confirm.getWindow().findViewById(1114385).performClick();
        assertFalse(confirm.isShowing());
        waitFor(() -> "授权登陆成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherQrTextsOpenAPageAndADesktopCodeNeedsALogin() {
        // No loginAs call here and tearDown's logout mean there is no user, so the desktop code is
        // refused.
        Tab4Activity tab4 = Robolectric.buildActivity(Tab4Activity.class).setup().get();
        shadowOf(tab4).receiveResult(scan(tab4), Activity.RESULT_OK,
                new Intent().putExtra("result", "http://localhost:8686/qr?lm=gdbsqrl&id=desk-43"));
        // The refusal is synchronous, so the toast and the login start are there without a wait.
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginWebActivity.class.getName(),
                shadowOf(tab4).getNextStartedActivity().getComponent().getClassName());

        // Any other scanned text, here a plain address, opens GovWebActivity with that text as its
        // url.
        shadowOf(tab4).receiveResult(scan(tab4), Activity.RESULT_OK,
                new Intent().putExtra("result", "http://localhost:8686/web/page"));
        Intent page = shadowOf(tab4).getNextStartedActivity();
        assertEquals(GovWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8686/web/page", page.getStringExtra("url"));
    }

    /** The login page as the WebView shows it: the form is sent, its redirect goes to the WebViewClient. */
    static LoginWebActivity loginAs(String user, String password) throws Exception {
        // Started here too, so callers outside this class's setUp still have a backend.
        TestSupport.startBackend();
        LoginWebActivity login = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        // The page address is known only once the activity has told the WebView to load it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The first element is the redirect target, null unless the server answered 302; the
        // assert's message shows it on failure.
        String location = submit(shadowOf(web).getLastLoadedUrl(), user, password)[0];
        assertTrue(location, location.contains("/authController/oAuthCallback?code="));
        // The client must return true for the callback address, so the activity handles the code
        // itself instead of the WebView loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
        // The activity finishes only after the code exchange succeeds.
        waitFor(login::isFinishing);
        return login;
    }

    /** Loads the page, posts its form; answers {redirect target or null, page text}. */
    static String[] submit(String pageUrl, String user, String password) throws Exception {
        // Reads the whole login page as UTF-8 text.
        String page = new String(new URL(pageUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Finds the first action attribute; adding 8 skips the eight characters of action=" so
        // that at points at the first character of the address.
        int at = page.indexOf("action=\"") + 8;
        // The address ends at the next double quote, and it is passed to new URL on its own.
        HttpURLConnection c = (HttpURLConnection) new URL(page.substring(at, page.indexOf('"', at))).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the callback with the
        // code, can be read.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The values are sent without URL encoding, so they must contain no & or = to reach
            // the server intact.
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Both cases these tests use, accepted and wrong passwords, redirect; any other status
        // returns the page body with a null target.
        if (c.getResponseCode() == 302) {
            return new String[] {c.getHeaderField("Location"), ""};
        }
        return new String[] {null, new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)};
    }

    /** Taps 扫一扫 on tab 4; answers the scanner's intent. */
    private static Intent scan(Tab4Activity tab4) {
        ((ListView) tab4.findViewById(R.id.listview)).performItemClick(null, 3, 0);
        // Position 3 of the list is the scan entry; the intent it started is returned so tests can
        // pass it to receiveResult as the request being answered.
        return shadowOf(tab4).getNextStartedActivity();
    }

    private static ActivityController<Tab3Activity> tab3() {
        // Each call builds a new activity and runs it through create, start and resume.
        return Robolectric.buildActivity(Tab3Activity.class).setup();
    }

    private static String line1(Tab3Activity tab3) {
        return ((TextView) tab3.findViewById(R.id.line1)).getText().toString();
    }

    private static ListAdapter rows(Tab3Activity tab3) {
        // The adapter is live, so later changes show up in its getCount.
        return ((ListView) tab3.findViewById(R.id.listView)).getAdapter();
    }

    private static View row(Tab3Activity tab3, String name) {
        ListView list = tab3.findViewById(R.id.listView);
        // Each row is rendered with getView and no convertView, then searched for the text, so
        // rows off screen are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            ArrayList<View> found = new ArrayList<View>();
            v.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return v;
            }
        }
        // Fails the test when no row shows the text.
        throw new AssertionError("no row " + name);
    }

}
