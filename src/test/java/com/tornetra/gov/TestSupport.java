/*
 * Helpers the tests share: starting the backend server, signing a user in the way the app does,
 * patching the Robolectric host so child activities can start, and running the main looper until
 * something happens. Answers from Http arrive on the main looper, so login ends with waitFor,
 * which idles the looper until its condition holds. hostChildActivities wraps the package
 * manager's binder in a proxy once and leaves it in place on later calls.
 */
package com.tornetra.gov;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.os.Looper;

import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in, and waiting for answers that come back on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startBackend() {
        backend.BackendServer.start();
    }

    /** Logs in as the app does: the sign-in page's form answers a code, Http.doUserLogin stores the user. */
    public static void login(String user) throws Exception {
        // The backend is started here as well, so a test can log in without starting it first.
        startBackend();
        Context app = RuntimeEnvironment.getApplication();
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.base_url) + "oauth/login").openConnection();
        // Redirects are not followed: the code is read from the Location header of the form's
        // answer, not from the page it points to.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The user name goes into the form body without URL encoding, so it must already be
            // URL-safe; every login here uses the same password.
            out.write(("username=" + user + "&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        String location = c.getHeaderField("Location");
        boolean[] done = {false};
        // done is a one-element array so the anonymous listener can set it; a fail or error answer
        // throws from the listener while waitFor idles the looper, failing the test. The code
        // passed on is everything after the first "code=" in Location, e.g. "...?code=abc" gives
        // "abc"; with no "code=" indexOf gives -1 and the substring starts at index 4.
        Http.getInstance(app, new HttpListener() {
            public void onSuccess(Object parent, HttpStatus s) {
                done[0] = true;
            }

            public void onFail(HttpStatus s) {
                throw new AssertionError(s.error);
            }

            public void onHttpError(HttpStatus s) {
                throw new AssertionError(s.error);
            }
        }).doUserLogin(null, location.substring(location.indexOf("code=") + 5));
        waitFor(() -> done[0]);
    }

    /**
     * The host's part that Robolectric lacks for child activities (GovActivity's tabs run through
     * LocalActivityManager, i.e. ActivityThread.startActivityNow): a system context and a package manager answer
     * for the SDK-sandbox check. Call before building GovActivity.
     */
    public static void hostChildActivities() {
        // ActivityThread.startActivityNow needs a system context; the application's base context
        // is set in its place.
        Object thread = RuntimeEnvironment.getActivityThread();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.setField(thread, "mSystemContext", base);
        Object pm = base.getPackageManager();
        Object real = ReflectionHelpers.getField(pm, "mPM");
        // Already wrapped by an earlier call: wrapping again would stack proxies, so the method
        // returns without change.
        if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxAnswer) {
            return;
        }
        ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[] {IPackageManager.class}, new SandboxAnswer(real)));
    }

    /**
     * Answers getSdkSandboxPackageName with a fixed package name and passes every other
     * IPackageManager call on to the original binder.
     */
    private static final class SandboxAnswer implements InvocationHandler {
        private final Object real;

        SandboxAnswer(Object real) {
            this.real = real;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("getSdkSandboxPackageName")) {
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                // Rethrows the exception the package manager threw rather than the reflection
                // wrapper, so callers see the real failure.
                throw e.getCause();
            }
        }
    }

    /**
     * Runs only what is already due on the main looper; work that background threads post later
     * needs another call.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked after each idle, so one already true returns without sleeping;
        // the deadline is checked only after a failed check, so a last check still runs once the
        // ten seconds are up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
