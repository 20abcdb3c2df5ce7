package com.tornetra.gov;

import com.tornetra.gov.net.http.Http;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Before each test sets up, lets requests that an earlier test left running finish: their answers then land
 * before Robolectric empties the main looper, and never reach the new test with views of the old one.
 */
public class PendingRequestsPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(Http.class, "sPool");
        long end = System.currentTimeMillis() + 30000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
