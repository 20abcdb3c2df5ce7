/*
 * Runs DivisionSetActivity, the city and county picker, and the screens that use its choice:
 * Tab1Activity's home page, StartActivity's restore of the kept division and GovWebActivity's
 * funcFlag pages. The static helpers openPicker, row and cityWithCounties are also used by
 * DivisionSwitchTest. A pick goes into the static Constant.mCurrDivision, which other screens read
 * on setup or resume. A funcFlag pick also returns, as its activity result, the page address
 * GdbsUtil.createDivisionUrl builds. setUp clears the division, the cached division list and the
 * user, so each test starts with nothing picked.
 */
package com.tornetra.gov.ui.view.divisionset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.ui.activity.StartActivity;
import com.tornetra.gov.ui.activity.Tab1Activity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.GdbsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking the current city or county, kept across restarts, and the picked page address. */
@RunWith(RobolectricTestRunner.class)
public class DivisionSetTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        Constant.mCurrDivision = null;
        Constant.sDivisionList = null;
        UserManager.getInstance().mUser = null;
    }

    public static <T extends Activity> T openPicker(Class<T> c, Intent intent) {
        T picker = Robolectric.buildActivity(c, intent).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // The adapter fills from the backend asynchronously; more than one row means the cities
        // have arrived beside the province row at 0.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        return picker;
    }

    /** The row view the list shows at a position (laid out tall enough to show every row). */
    public static View row(ListView list, int position) {
        // A detached ListView has no size and creates no children, so it is measured and laid out
        // at 480 by 20000. getChildAt then maps a position by subtracting the first visible one,
        // and doing this again after a click rebinds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Position of the first city row that has counties. */
    static int cityWithCounties(ListView list) {
        // Starts at 1 to skip the province row; a size above 1 means the city has at least one
        // county besides its own first entry.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((Division) list.getAdapter().getItem(i)).mChildDivisionList.size() > 1) {
                return i;
            }
        }
        throw new AssertionError("no city with counties");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tab1CityPickReloadsHomePageAndSurvivesRestart() {
        ActivityController<Tab1Activity> tab1 = Robolectric.buildActivity(Tab1Activity.class).setup();
        WebView home = tab1.get().findViewById(R.id.webView);
        // With no division picked, the home page uses the province, 440000.
        assertTrue(shadowOf(home).getLastLoadedUrl().contains("&divisionCode=440000&divisionName=广东省"));

        tab1.get().findViewById(R.id.city).performClick();
        // The city button starts the picker with a plain start, not for a result.
        Intent next = shadowOf(tab1.get()).getNextStartedActivity();
        DivisionSetActivity picker = openPicker(DivisionSetActivity.class, next);
        ListView list = picker.findViewById(R.id.listView);
        assertEquals("440000", ((Division) list.getAdapter().getItem(0)).getDivisionCode());
        // without showCounty a city that has counties is picked at once
        int pos = cityWithCounties(list);
        Division city = (Division) list.getAdapter().getItem(pos);
        // Without showCounty the tap picks the city, finishes the picker and stores the choice in
        // Constant.
        row(list, pos).findViewById(R.id.layout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(city.getDivisionCode(), Constant.mCurrDivision.getDivisionCode());

        // Tab1 takes the new choice on resume, when it redraws the city text and reloads the home
        // address with the city's code and name.
        tab1.pause().resume();
        assertEquals(city.getDivisionName(), text(tab1.get(), R.id.city));
        assertTrue(shadowOf(home).getLastLoadedUrl().contains(
                "&divisionCode=" + city.getDivisionCode() + "&divisionName=" + city.getDivisionName()));

        // a restart starts with no state and reads the kept division back
        Constant.mCurrDivision = null;
        // Creating StartActivity alone restores the kept division, including its parent code
        // 440000.
        Robolectric.buildActivity(StartActivity.class).create();
        assertEquals(city.getDivisionCode(), Constant.mCurrDivision.getDivisionCode());
        assertEquals(city.getDivisionName(), Constant.mCurrDivision.getDivisionName());
        assertEquals("440000", Constant.mCurrDivision.getParentDivisionCode());
    }

    @Test
    public void countiesShowInAGridWhenAsked() {
        Constant.mCurrDivision = new Division("440000", "广东省");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivisionSetActivity.class)
                .putExtra("showCounty", true);
        DivisionSetActivity picker = openPicker(DivisionSetActivity.class, intent);
        ListView list = picker.findViewById(R.id.listView);
        int pos = cityWithCounties(list);
        Division city = (Division) list.getAdapter().getItem(pos);
        // With showCounty set, the tap expands the city's grid instead of picking it.
        row(list, pos).findViewById(R.id.layout).performClick();
        ViewGroup grid = row(list, pos).findViewById(R.id.container);
        assertEquals(View.VISIBLE, grid.getVisibility());
        CityContainer first = (CityContainer) grid.getChildAt(0);
        // the city itself heads its own grid, then its counties
        assertEquals(city.getDivisionName(), ((TextView) first.findViewById(R.id.city1)).getText().toString());
        // Each grid row holds three cells, so the entries are divided by 3 and rounded up: 4
        // entries give (4+2)/3 = 2 rows, and 3 give 1.
        assertEquals((city.mChildDivisionList.size() + 2) / 3, grid.getChildCount());
        Division county = city.mChildDivisionList.get(1);
        assertEquals(city.getDivisionCode(), county.getParentDivisionCode());
        // scrolled off and back, the expanded city is bound to another row's view: it shows its own grid
        View recycled = list.getAdapter().getView(0, null, list);
        // Position 0's view stands in for a recycled one; the expanded city bound into it must
        // still show its own grid.
        ViewGroup again = list.getAdapter().getView(pos, recycled, list).findViewById(R.id.container);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(city.getDivisionName(), ((TextView) again.getChildAt(0).findViewById(R.id.city1)).getText().toString());

        // layout2 is the second cell of the first grid row, which holds the first county, child
        // index 1.
        first.findViewById(R.id.layout2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(county.getDivisionCode(), Constant.mCurrDivision.getDivisionCode());
        // The picked county is stored with its city as parent.
        assertEquals(city.getDivisionCode(), Constant.mCurrDivision.getParentDivisionCode());

        // the home tab shows cities: once the list is known it shows the county's city
        assertNull(Constant.getInstance().getDivisionByCode(picker, city.getDivisionCode()));
        // getDivisionByCode still answers null, so the list arrives asynchronously; Tab1 is built
        // only once sDivisionList is set, so that it can map the county to its city.
        TestSupport.waitFor(() -> Constant.sDivisionList != null);
        Tab1Activity tab1 = Robolectric.buildActivity(Tab1Activity.class).setup().get();
        // The home tab shows the county's city rather than the county.
        assertEquals(city.getDivisionName(), text(tab1, R.id.city));
        assertTrue(shadowOf((WebView) tab1.findViewById(R.id.webView)).getLastLoadedUrl()
                .contains("&divisionCode=" + city.getDivisionCode() + "&"));
    }

    @Test
    public void funcFlagPickReturnsTheDivisionPageToGovWeb() {
        Constant.mCurrDivision = new Division("440000", "广东省");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GovWebActivity.class)
                .putExtra("url", "http://localhost:8686/zwgk.jsp").putExtra("funcFlag", "zwgk");
        GovWebActivity gov = Robolectric.buildActivity(GovWebActivity.class, start).setup().get();
        gov.findViewById(R.id.city).performClick();
        // GovWebActivity starts the picker for a result and passes its funcFlag on.
        Intent next = shadowOf(gov).getNextStartedActivityForResult().intent;
        assertEquals("zwgk", next.getStringExtra("funcFlag"));

        // "zwgk" shows counties even though no showCounty extra was given
        DivisionSetActivity picker = openPicker(DivisionSetActivity.class, next);
        ListView list = picker.findViewById(R.id.listView);
        int pos = cityWithCounties(list);
        Division city = (Division) list.getAdapter().getItem(pos);
        // The first tap expands the city, and the grid's second cell then picks its first county.
        row(list, pos).findViewById(R.id.layout).performClick();
        ViewGroup grid = row(list, pos).findViewById(R.id.container);
        grid.getChildAt(0).findViewById(R.id.layout2).performClick();
        Division county = city.mChildDivisionList.get(1);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The expected address is built with the same utility, so the test checks the fixed start
        // and end rather than every part.
        String url = GdbsUtil.createDivisionUrl(picker, county, "zwgk");
        assertEquals(url, result.getStringExtra("url"));
        // There is no user, so tokenId is empty.
        assertTrue(url.startsWith("https://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/transit.jsp?tokenId=&deviceId="));
        assertTrue(url.endsWith("&divisionName=" + county.getDivisionName() + "&divisionCode="
                + county.getDivisionCode() + "&funcFlag=zwgk"));
        assertEquals(county.getDivisionName(), result.getStringExtra("divisionName"));

        // Once the result is fed back, the page loads the returned address and shows the county's
        // name on its city button.
        shadowOf(gov).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals(url, shadowOf((WebView) gov.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(county.getDivisionName(), text(gov, R.id.city));
    }
}
