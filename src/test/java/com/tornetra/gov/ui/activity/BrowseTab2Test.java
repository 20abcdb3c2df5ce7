/*
 * Tests the browsing tab: the department bar leads from the list of departments to an org's
 * folders and on to an item's guide, a theme cell opens its catalogue, and Tab2Activity loads the
 * web guide. click builds a fresh row and fires the item click with it, so the screens' item
 * listeners run as they would for a tap. pager finds the tab's ViewPager as the first child of
 * R.id.layout. Each test starts the backend and clears the current division first.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.idle;
import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.GridAffairs;
import com.tornetra.gov.ui.view.Tab2View;
import com.tornetra.gov.ui.view.TopSidebarView;
import com.tornetra.gov.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tab 2: departments → folders → an item's guide; a theme cell → its catalogue; the web guide tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTab2Test {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// A null division makes every test start from the default division, 广东省 (440000).
		Constant.mCurrDivision = null;
	}

	static void click(AdapterView<?> list, int position) {
		// The position is also passed as the row id, so a listener reading either one sees the
		// same value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static ViewPager pager(Tab2Activity2 tab) {
		return (ViewPager) ((ViewGroup) tab.findViewById(R.id.layout)).getChildAt(0);
	}

	@Test
	public void departmentLeadsToFoldersAndAnItemsGuide() {
		Tab2Activity2 tab = Robolectric.buildActivity(Tab2Activity2.class).setup().get();
		TopSidebarView dept = (TopSidebarView) tab.findViewById(R.id.departmentServer);
		// Selecting the department bar moves the pager to page 2, marks that bar selected and
		// deselects the person bar.
		dept.performClick();
		// Runs the work the click posted before the page and the selection are checked.
		idle();
		assertEquals(2, pager(tab).getCurrentItem());
		assertTrue(dept.isSelected());
		assertTrue(!tab.findViewById(R.id.personBar).isSelected());

		final ListView orgs = (ListView) tab.findViewById(R.id.listView);
		waitFor(() -> orgs.getAdapter().getCount() > 0);
		ServiceOrg org = (ServiceOrg) orgs.getAdapter().getItem(0);
		click(orgs, 0);
		Intent toFolders = shadowOf(tab).getNextStartedActivity();
		assertEquals(MatterListActivity.class.getName(), toFolders.getComponent().getClassName());
		// The org goes to MatterListActivity as the serializable extra "ServiceOrg"; it is
		// compared by org code, since the extra is read back as another object.
		assertEquals(org.getOrgCode(), ((ServiceOrg) toFolders.getSerializableExtra("ServiceOrg")).getOrgCode());

		final MatterListActivity matter = Robolectric.buildActivity(MatterListActivity.class, toFolders).setup().get();
		final ListView folders = (ListView) matter.findViewById(R.id.listView);
		waitFor(() -> folders.getAdapter().getCount() > 0);
		int closed = folders.getAdapter().getCount();
		// a folder opens below itself and closes again
		folders.getAdapter().getView(0, null, folders).findViewById(R.id.layout).performClick();
		assertTrue(folders.getAdapter().getCount() > closed);
		View item = folders.getAdapter().getView(1, null, folders);
		item.findViewById(R.id.layout).performClick();
		// The guide opens only after a request returns, so the test polls with peek and then takes
		// the intent.
		waitFor(() -> shadowOf(matter).peekNextStartedActivity() != null);
		Intent guide = shadowOf(matter).getNextStartedActivity();
		assertEquals(VerificationActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getStringExtra("serviceCode").length() > 0);

		// Clicking folder 0 again closes it, and the count returns to the one saved before it was
		// opened.
		folders.getAdapter().getView(0, null, folders).findViewById(R.id.layout).performClick();
		assertEquals(closed, folders.getAdapter().getCount());
	}

	@Test
	public void departmentsOfTheOldDivisionGoWhenTheNewOnesCannotBeHad() {
		Tab2Activity2 tab = Robolectric.buildActivity(Tab2Activity2.class).setup().get();
		tab.findViewById(R.id.departmentServer).performClick();
		idle();
		final ListView orgs = (ListView) tab.findViewById(R.id.listView);
		waitFor(() -> orgs.getAdapter().getCount() > 0); // 广东省's
		Tab2View view = (Tab2View) orgs.getParent();
		Constant.mCurrDivision = new Division("440100", "广州市");
		// Switching the division and resuming requests 广州市's departments; the failure is then fed
		// in directly, with mRequestMethod naming the failed request.
		view.onResume(); // asks for 广州市's departments, and the network fails
		HttpStatus failed = new HttpStatus();
		failed.mRequestMethod = "doGetServiceOrgList";
		view.onHttpError(failed);
		// The old division's departments are dropped instead of staying on screen as if they were
		// 广州市's.
		assertEquals(0, orgs.getAdapter().getCount()); // so the next resume asks again
	}

	@Test
	public void gridCellListsItsCatalogue() {
		Tab2Activity2 tab = Robolectric.buildActivity(Tab2Activity2.class).setup().get();
		// Page 0 of the pager is the theme grid; cell 0 sends the first code in
		// personal_affairs_codes with pageType 0.
		GridAffairs grid = (GridAffairs) pager(tab).getChildAt(0);
		click(grid, 0);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(ListServiceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(tab.getResources().getStringArray(R.array.personal_affairs_codes)[0], intent.getStringExtra("catalogCode"));
		assertEquals(0, intent.getIntExtra("pageType", -1));

		ListServiceActivity list = Robolectric.buildActivity(ListServiceActivity.class, intent).setup().get();
		final ListView items = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> items.getAdapter().getCount() > 0);
		// With pageType 0 the catalogue shows the city selector.
		assertEquals(View.VISIBLE, list.findViewById(R.id.city).getVisibility());

		// the last cell lists the items the app can handle, without a city
		click(grid, grid.getAdapter().getCount() - 1);
		intent = shadowOf(tab).getNextStartedActivity();
		// The last cell sends pageType 1, and that list is shown with the city selector gone.
		assertEquals(1, intent.getIntExtra("pageType", -1));
		list = Robolectric.buildActivity(ListServiceActivity.class, intent).setup().get();
		final ListView client = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> client.getAdapter().getCount() > 0);
		assertEquals(View.GONE, list.findViewById(R.id.city).getVisibility());
	}

	@Test
	public void webGuideTabLoadsTheGuideAndOpensTheWebSearch() {
		Tab2Activity tab = Robolectric.buildActivity(Tab2Activity.class).setup().get();
		WebView web = (WebView) tab.findViewById(R.id.webView);
		// With no division set, the guide page is loaded for divisionCode 440000.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("itemGuide.jsp?divisionCode=440000"));
		tab.findViewById(R.id.search).performClick();
		assertEquals(SearchWebActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
