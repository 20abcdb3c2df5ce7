package com.tornetra.gov.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.UrlBean;
import com.tornetra.gov.net.bean.Userlogin;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** Shared by the Net tests: one Http call and its answer, and the OAuth login the web page does. */
class NetCalls implements HttpListener {
    Object parent;
    HttpStatus status;
    String answer;

    /** A screen to call from, with the stand-in running and nobody logged in. */
    static Activity activity() {
        TestSupport.startBackend();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().init(a);
        UserManager.getInstance().loginOut();
        return a;
    }

    /** Makes one call with a fresh listener and waits for its answer on the main looper. */
    static NetCalls call(Activity a, Consumer<Http> c) {
        NetCalls l = new NetCalls();
        c.accept(Http.getInstance(a, l));
        TestSupport.waitFor(() -> l.answer != null);
        return l;
    }

    static NetCalls ok(Activity a, Consumer<Http> c) {
        NetCalls l = call(a, c);
        assertEquals(l.status.toString(), "success", l.answer);
        assertTrue(l.status.isSuccess());
        return l;
    }

    /** What the login page and its redirect do in the WebView, then doUserLogin. */
    static Userlogin login(Activity a, String user, String password) throws Exception {
        String page = ((UrlBean) ok(a, h -> h.doUserLoginGetUrl(null)).parent).getUrl();
        String location = post(page.replace("authorize", "login"), "username=" + user + "&password=" + password);
        String code = location.substring(location.indexOf("/authController/oAuthCallback?code=") + 35);
        return (Userlogin) ok(a, h -> h.doUserLogin("获取用户信息..", code)).parent;
    }

    /** POSTs a form and gives the redirect target (or the page when there is none). */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() == 302) {
            return c.getHeaderField("Location");
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public void onSuccess(Object parent, HttpStatus mStatus) {
        this.parent = parent;
        status = mStatus;
        answer = "success";
    }

    @Override
    public void onFail(HttpStatus mHs) {
        status = mHs;
        answer = "fail";
    }

    @Override
    public void onHttpError(HttpStatus mHs) {
        status = mHs;
        answer = "httpError";
    }
}
