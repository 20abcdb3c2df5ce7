/*
 * Robolectric tests drive the app catalogue, an app's detail screen and the paged list of the
 * user's apps against the backend started before each test. Each test builds an activity and polls
 * with waitFor until asynchronously loaded data reaches an adapter or view. It then clicks rows or
 * buttons and reads the intent the screen started from the activity's shadow. The row helper
 * inflates a fresh row through the adapter and text reads a TextView by id, so assertions see the
 * adapter's current contents rather than whatever rows are laid out on screen.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.ui.component.MyHorizontalLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The mobile apps: catalogue, an app's detail with its download / open button, the paged list. */
@RunWith(RobolectricTestRunner.class)
public class AppsCatalogTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity below loads its groups, apps and pages from the
        // same backend content these assertions depend on.
        TestSupport.startBackend();
    }

    @Test
    public void catalogueListsGroupsAndAppsWithIcons() {
        AppCatalogActivity a = Robolectric.buildActivity(AppCatalogActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Before any group is opened, the adapter holds only the two group header rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("生活服务", text(row(list, 0), R.id.text));
        assertEquals("交通出行", text(row(list, 1), R.id.text));

        // opening 交通出行 lists its two apps under it, in the server's order
        row(list, 1).findViewById(R.id.layout).performClick();
        // Opening a group inserts its apps right after its header, so 2 headers plus 2 apps gives
        // 4 rows, with 交通出行's apps at positions 2 and 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("广州交警", text(row(list, 2), R.id.text));
        View app = row(list, 3);
        assertEquals("网上办事指南", text(app, R.id.text));
        ImageView icon = app.findViewById(R.id.icon);
        // the placeholder until the icon from the server is drawn
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.service_icon_def);

        // With both groups open there are 2 headers plus 2 apps each, 6 rows; 生活服务's header is row
        // 0, its apps rows 1 and 2, and 交通出行's header moves to row 3.
        row(list, 0).findViewById(R.id.layout).performClick();
        assertEquals(6, list.getAdapter().getCount());
        row(list, 3).findViewById(R.id.layout).performClick(); // closes 交通出行 again
        assertEquals("生活服务", text(row(list, 0), R.id.text));
        assertEquals("粤省事", text(row(list, 1), R.id.text));
        assertEquals("网上办事指南", text(row(list, 2), R.id.text));
        assertEquals(4, list.getAdapter().getCount());

        // A click on an app row, unlike a header row, starts the detail screen and passes the
        // app's id as the long extra "app_id".
        row(list, 1).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("app_id", 0));
    }

    @Test
    public void detailShowsTheAppAndItsButtonDownloadsOrOpensIt() {
        // The "app_id" extra chooses which app the detail screen requests; 101 is the app listed
        // first under 生活服务 above.
        ActivityController<AppDetailActivity> c = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent().putExtra("app_id", 101L)).setup();
        AppDetailActivity a = c.get();
        // The name appears only once the backend has answered, so the remaining fields are read
        // after this wait.
        waitFor(() -> "粤省事".equals(text(a.getWindow().getDecorView(), R.id.name)));
        assertEquals("粤省事", text(a.findViewById(R.id.titleLayout), R.id.title_text));
        assertEquals("版本：2.1.0", text(a.getWindow().getDecorView(), R.id.version));
        assertEquals("来源：RS001", text(a.getWindow().getDecorView(), R.id.download_num));
        assertEquals("大小：12.5M", text(a.getWindow().getDecorView(), R.id.size));
        assertEquals("简介：社保、公积金等民生服务", text(a.getWindow().getDecorView(), R.id.description_text));
        // Each screenshot becomes one ImageView child of the gallery, and the second one is polled
        // until its default drawable is replaced.
        MyHorizontalLayout shots = a.findViewById(R.id.mygallery);
        assertEquals(2, shots.getChildCount());
        ImageView shot = (ImageView) shots.getChildAt(1);
        waitFor(() -> shadowOf(shot.getDrawable()).getCreatedFromResId() != R.drawable.service_icon_def);

        // While the package is not installed, the button reads 下载 and a click hands the apk
        // address to an ACTION_VIEW intent.
        Button button = a.findViewById(R.id.download);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:8686/files/app.apk", download.getDataString());

        // once the package is installed, coming back offers 打开, which starts its launcher activity
        ComponentName main = new ComponentName("com.example.yss", "com.example.yss.MainActivity");
        // Registers the package, an activity in it and a MAIN/LAUNCHER filter for that activity in
        // the shadow package manager, so a launch intent for the package can resolve to
        // MainActivity.
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = main.getPackageName();
        pm.installPackage(pkg);
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // Pausing and resuming makes the screen check the installation again, and the same button
        // now reads 打开 and starts the registered launcher activity.
        c.pause().resume();
        assertEquals("打开", button.getText().toString());
        button.performClick();
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void myAppsPagesOnToTheLastPage() {
        MyAppsActivity a = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        View pull = a.findViewById(R.id.listview);
        // The ListView is the first child of the pull container found by R.id.listview.
        ListView list = (ListView) ((android.view.ViewGroup) pull).getChildAt(0);
        // The pull header takes adapter position 0, so app positions are one higher than in the
        // page: position 1 is the first app and position 3 the third, whose id is 103.
        waitFor(() -> list.getAdapter().getCount() == 4); // the pull header and the 3 apps of page 1
        assertEquals("粤省事", text(list.getAdapter().getView(1, null, list), R.id.contactname));
        list.performItemClick(null, 3, 3);
        assertEquals(103L, shadowOf(a).getNextStartedActivity().getLongExtra("app_id", 0));

        // page 1 said there is no next page: a pull asks nothing more
        long t = SystemClock.uptimeMillis();
        // A touch down at y 10 and a touch up at y 600, 100 ms later, act as a downward pull on
        // the list.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
        // Runs any pending work, so a page request, had one been sent, would have reached the
        // adapter before the count is checked again.
        TestSupport.idle();
        assertEquals(4, list.getAdapter().getCount());
    }

    /**
     * Passing null as the convertView makes the adapter build a new row for the position instead
     * of reusing a shown one.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and findViewById returns
     * null, failing with a NullPointerException, if the id is absent under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
