/*
 * Drives the app from its launcher screen through every activity it goes on to start, under
 * Robolectric with native graphics on a 360x640dp xxhdpi screen. start first starts the backend
 * and the child-activity hooks, then builds MainActivity. It then alternates two steps:
 * nextStarted polls the application's queue of started intents, and show idles the main looper,
 * prints the visible text tree through print and saves a PNG. The run ends after saving the first
 * screen that starts nothing, or only an intent without a component, within the wait.
 */
package com.tornetra.gov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornetra.gov.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): plays the host's part. Starts the backend stand-in, runs the launcher activity, follows the
 * activities it starts, prints what each screen shows and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // hostChildActivities must be in place before any GovActivity is built, and any screen in
        // the chain may be one, so both calls come before the first activity.
        TestSupport.startBackend();
        TestSupport.hostChildActivities();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the screens from 1 so the PNG names follow the order visited, e.g.
        // 1-MainActivity.png then 2-<next>.png; the loop is left through the return below.
        for (int n = 1; activity != null; n++) {
            Intent next = nextStarted();
            // An intent without a component cannot be built as an activity class here, so it ends
            // the run just as a timeout does; the current screen is still saved first.
            if (next == null || next.getComponent() == null) {
                show(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
                return;
            }
            show(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            // The class named by the component is loaded and checked to be an Activity; the intent
            // itself is handed to the builder so the next screen gets its extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Waits up to 15 s for the app to start its next activity. */
    private static Intent nextStarted() throws InterruptedException {
        // Each round idles the main looper first so posted work, such as answers coming back from
        // the backend, can start the next activity; the 50 ms pause lets background threads run.
        // Returns null after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            TestSupport.idle();
            // getNextStartedActivity takes the intent off the queue it returns it from, so each
            // started activity is followed once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        TestSupport.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName());
        print(root, "");
        // A decor view that was never laid out has zero width or height, and Bitmap.createBitmap
        // rejects a zero size, so such a screen is printed but not drawn.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    (picture: " + png.getPath() + ")");
        }
    }

    /**
     * Walks the view tree depth first, two spaces deeper per level; a view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView line is printed when it has text, a hint, or is a control (clickable or
            // an EditText); the hint is shown in brackets only while the text is empty.
            boolean control = view.isClickable() || view instanceof android.widget.EditText;
            if (text.length() > 0 || hint != null || control) {
                System.out.println(indent + view.getClass().getSimpleName() + (control ? " [control]" : "") + ": "
                        + text + (hint != null && text.length() == 0 ? " (" + hint + ")" : ""));
            }
        } else if (view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            // Other clickable views are listed as controls only when they have no children, so a
            // clickable container with content is not listed itself, though its children are still
            // walked below.
            System.out.println(indent + view.getClass().getSimpleName() + " [control]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
