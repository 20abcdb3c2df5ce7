package com.tornetra.gov;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in, and waiting for answers that come back on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startBackend() {
        backend.BackendServer.start();
    }

    /**
     * The host's part that Robolectric lacks for child activities (GovActivity's tabs run through
     * LocalActivityManager, i.e. ActivityThread.startActivityNow): a system context and a package manager answer
     * for the SDK-sandbox check. Call before building GovActivity.
     */
    public static void hostChildActivities() {
        Object thread = RuntimeEnvironment.getActivityThread();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.setField(thread, "mSystemContext", base);
        Object pm = base.getPackageManager();
        Object real = ReflectionHelpers.getField(pm, "mPM");
        if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxAnswer) {
            return;
        }
        ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[] {IPackageManager.class}, new SandboxAnswer(real)));
    }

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
                throw e.getCause();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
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
