/*
 * Runs DivisionSwitchActivity with title, divisionName, divisionLevel and funcFlag extras against
 * the backend's division list. DivisionSetTest.openPicker waits until the list has more than its
 * first row, and row lays the list out so that a position's view exists. At level "2" the returned
 * link gets tokenId and deviceId appended, while level "3" returns it unchanged. The last test
 * reaches the picker through GovWebActivity's city button and feeds its result back into the page.
 * setUp fixes the current division, clears the user and sets the device id, so the appended suffix
 * is known in advance.
 */
package com.tornetra.gov.ui.view.divisionSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tornetra.gov.ui.view.divisionset.DivisionSetTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.DivisionAdditional;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.util.Constant;

import com.tornetra.gov.ui.view.divisionset.DivisionSetTest;
import com.tornetra.gov.webview.WebBridgeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The special-zone picker lists the backend's divisions and returns the picked one's link. */
@RunWith(RobolectricTestRunner.class)
public class DivisionSwitchTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        Constant.mCurrDivision = new Division("440000", "广东省");
        UserManager.getInstance().mUser = null;
        // With this Android id and no user the suffix is "&tokenId=&deviceId=dev1": the token is
        // empty and the device is dev1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev1");
    }

    private DivisionSwitchActivity open(String level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivisionSwitchActivity.class)
                .putExtra("title", "专区").putExtra("divisionName", "广东省")
                .putExtra("divisionLevel", level).putExtra("funcFlag", "zq01");
        // Returns once the backend's list has reached the adapter.
        return DivisionSetTest.openPicker(DivisionSwitchActivity.class, intent);
    }

    @Test
    public void provinceLevelListsCitiesAndReturnsTheirLinks() {
        DivisionSwitchActivity a = open("2");
        ListView list = a.findViewById(R.id.listView);
        // Position 0 holds the province itself, and the cities follow from 1.
        DivisionAdditional province = (DivisionAdditional) list.getAdapter().getItem(0);
        assertEquals("广东省", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
        DivisionAdditional city = (DivisionAdditional) list.getAdapter().getItem(1);
        // Cities are children of the current province, 440000.
        assertEquals("440000", city.getParentDivisionCode());
        assertEquals(city.getDivisionName(), ((TextView) row(list, 1).findViewById(R.id.text)).getText().toString());

        // a city row opens its grid; a cell returns the cell's link with the token and device
        row(list, 1).findViewById(R.id.layout).performClick();
        // row is called again after the click, so the list is laid out anew and the view shows the
        // expansion.
        ViewGroup grid = row(list, 1).findViewById(R.id.container);
        assertEquals(View.VISIBLE, grid.getVisibility());
        TextView cell = grid.getChildAt(0).findViewById(R.id.city1);
        // The first cell of the grid is the city itself.
        assertEquals(city.getDivisionName(), cell.getText().toString());
        assertEquals(city.mChildDivisionList.get(1).getDivisionName(), // then the city's counties
                ((TextView) grid.getChildAt(0).findViewById(R.id.city2)).getText().toString());
        ((View) cell.getParent()).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(city.getDivisionName(), result.getStringExtra("divisionName"));
        // At level 2 the city's link is returned with the token and device suffix.
        assertEquals(city.getHrefUrl() + "&tokenId=&deviceId=dev1", result.getStringExtra("url"));
        assertTrue(result.getStringExtra("url").contains("funcFlag=zq01&divisionCode=" + city.getDivisionCode()));

        // the province row is picked at once
        a = open("2");
        list = a.findViewById(R.id.listView);
        row(list, 0).findViewById(R.id.layout).performClick();
        // The province has no grid, so one tap returns its link with the same suffix.
        assertEquals(province.getHrefUrl() + "&tokenId=&deviceId=dev1",
                shadowOf(a).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void expandedCityScrolledBackIntoARecycledRowShowsItsOwnGrid() {
        ListView list = open("2").findViewById(R.id.listView);
        // A view built for position 1 outside the list plays the convertView that a scrolling list
        // would hand back.
        View recycled = list.getAdapter().getView(1, null, list); // city 1's row, as it scrolls off
        row(list, 2).findViewById(R.id.layout).performClick();
        DivisionAdditional city = (DivisionAdditional) list.getAdapter().getItem(2);
        // Binding position 2 into that recycled view must show position 2's grid, which holds only
        // if the adapter sets the grid from the item each time it binds.
        ViewGroup grid = list.getAdapter().getView(2, recycled, list).findViewById(R.id.container);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(city.getDivisionName(), ((TextView) grid.getChildAt(0).findViewById(R.id.city1)).getText().toString());
    }

    @Test
    public void otherLevelsReturnTheRawLink() {
        DivisionSwitchActivity a = open("3");
        ListView list = a.findViewById(R.id.listView);
        DivisionAdditional city = (DivisionAdditional) list.getAdapter().getItem(1);
        row(list, 1).findViewById(R.id.layout).performClick();
        // At level 3 the link comes back exactly as the backend gave it.
        assertEquals(city.getHrefUrl(), shadowOf(a).getResultIntent().getStringExtra("url"));
        assertEquals(city.getDivisionName(), shadowOf(a).getResultIntent().getStringExtra("divisionName"));
    }

    @Test
    public void webPageCityButtonOpensThePickerOfItsLevel() {
        GovWebActivity page = Robolectric.buildActivity(GovWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GovWebActivity.class).putExtra("url", "http://localhost:8686/page.jsp")).setup().get();
        // The page's bridge call opens a new GovWebActivity, whose intent is taken from the page's
        // next started activity.
        WebBridgeTest.ncp(page.findViewById(R.id.webView), "openSelfPage", "http://localhost:8686/zq.jsp", "专区", "广东省", "zq01", "3", "1");
        GovWebActivity gov = Robolectric.buildActivity(GovWebActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        gov.findViewById(R.id.city).performClick();
        // The picker is started for a result, so its answer can be returned with receiveResult.
        Intent next = shadowOf(gov).getNextStartedActivityForResult().intent;
        DivisionSwitchActivity a = DivisionSetTest.openPicker(DivisionSwitchActivity.class, next);
        ListView list = a.findViewById(R.id.listView);
        DivisionAdditional city = (DivisionAdditional) list.getAdapter().getItem(1);
        row(list, 1).findViewById(R.id.layout).performClick();
        // Feeding the picker's result back makes the page load the returned link and show the
        // picked name on its city button; the raw link matches the behaviour of levels other than
        // 2.
        shadowOf(gov).receiveResult(next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(city.getHrefUrl(), shadowOf((WebView) gov.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(city.getDivisionName(), ((TextView) gov.findViewById(R.id.city)).getText().toString());
    }
}
