package com.quaviro.touch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import bingo.touch.core.refect.BTLinkActivity;

import com.tornetra.gov.TestSupport;
import com.tornetra.gov.ui.PageControl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.json.JSONTokener;
import org.robolectric.Robolectric;

/** Test side of a page in the web container: opens BTLinkActivity as the app does and calls plugins as page script. */
public final class TouchPage {
    public static final String BASE = "http://localhost:8686/";
    public static final String START = BASE + "jmtapp/index.html";
    public static final String CALLBACK = BASE + "jmtapp/callback";

    public final BTLinkActivity activity;
    private final CordovaWebView.ExposedJsApi bridge;
    private final StringBuilder received = new StringBuilder();
    private int nextId;

    private TouchPage(BTLinkActivity activity) {
        this.activity = activity;
        bridge = (CordovaWebView.ExposedJsApi) shadowOf(activity.appView).getJavascriptInterface("_cordovaNative");
    }

    /** The intent PageControl.toJMTPage starts (from a plain activity), for user zhangsan's gov token. */
    public static Intent jmtIntent() {
        TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageControl.toJMTPage(host, "zhangsan", START, "社保查询", "sbcx", CALLBACK, "zhangsan-token", "r1");
        return shadowOf(host).getNextStartedActivity();
    }

    public static TouchPage open() {
        return new TouchPage(Robolectric.buildActivity(BTLinkActivity.class, jmtIntent()).setup().get());
    }

    /** Opens the app from intent, follows the stand-in's check page to its jmt:// link as the web view would. */
    public static TouchPage signIn(Intent intent) throws Exception {
        BTLinkActivity a = Robolectric.buildActivity(BTLinkActivity.class, intent).setup().get();
        assertTrue(a.appView.getWebViewClient().shouldOverrideUrlLoading(a.appView, checkLink(a)));
        TestSupport.waitFor(() -> START.equals(shadowOf(a.appView).getLastLoadedUrl()));
        return new TouchPage(a);
    }

    /** The jmt:// link that the stand-in's check page, last loaded in a, sends the page on to. */
    public static String checkLink(BTLinkActivity a) throws Exception {
        Matcher m = Pattern.compile("href=\"(jmt://[^\"]+)\"").matcher(get(shadowOf(a.appView).getLastLoadedUrl()));
        assertTrue(m.find());
        return m.group(1);
    }

    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** _cordovaNative.exec as page script calls it; returns the callback id. */
    public String exec(String service, String action, String argsJson) {
        String id = service + (nextId++);
        received.append(bridge.exec(service, action, id, argsJson));
        return id;
    }

    /** Waits for the answer statement to callback id (fetched as the page does) and returns it. */
    public String statement(final String id) {
        TestSupport.waitFor(() -> {
            received.append(bridge.retrieveJsMessages());
            return find(id) != null;
        });
        return find(id);
    }

    /** The value of a success answer (String, JSONObject, JSONArray or Boolean). */
    public Object ok(String id) throws Exception {
        String s = statement(id);
        assertTrue(s, s.startsWith("cordova.callbackSuccess("));
        return message(s);
    }

    /** The value of an error answer. */
    public Object error(String id) throws Exception {
        String s = statement(id);
        assertTrue(s, s.startsWith("cordova.callbackError("));
        return message(s);
    }

    /** Whether any answer to callback id has come back so far. */
    public boolean answered(String id) {
        TestSupport.idle();
        received.append(bridge.retrieveJsMessages());
        return find(id) != null;
    }

    private static Object message(String s) throws Exception {
        String literal = s.substring(s.indexOf(",message:") + 9, s.lastIndexOf(",keepCallback:"));
        return new JSONTokener(literal).nextValue();
    }

    private String find(String id) {
        for (String line : received.toString().split("\n")) {
            if (line.contains("('" + id + "',")) {
                return line;
            }
        }
        return null;
    }
}
