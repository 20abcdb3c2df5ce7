/*
 * Tests SearchItemActivity's keyword search and its history of keys, each test starting from the
 * backend and no current division. setUp builds the activity and keeps its search field and
 * history view for the tests. A search fills the result list and records the key; tapping the
 * empty field shows the history, whose rows can refill the field or, for the last row, clear it.
 * An empty keyword is refused with a toast, and nothing is recorded or listed.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.ui.view.searchHistory.SearchHistoryLayout;
import com.tornetra.gov.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search of items in the current division, with the history of keys. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
	static final String KEY = "社保";

	private SearchItemActivity activity;
	private EditText input;
	private SearchHistoryLayout history;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// Clears any division left by an earlier test, so the search runs for the default
		// division.
		Constant.mCurrDivision = null;
		activity = Robolectric.buildActivity(SearchItemActivity.class).setup().get();
		input = (EditText) activity.findViewById(R.id.search_edit);
		history = (SearchHistoryLayout) activity.findViewById(R.id.search_history);
	}

	@Test
	public void keywordListsItemsAndTheKeyShowsInTheHistoryNextTime() {
		input.setText(KEY);
		activity.findViewById(R.id.search_btn).performClick();
		final ListView results = (ListView) activity.findViewById(R.id.listView);
		// Results arrive asynchronously; the first one must contain the key in its name, and the
		// tips view becomes visible.
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertTrue(((ServiceItemSimple) results.getAdapter().getItem(0)).getName().contains(KEY));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tips).getVisibility());

		input.setText("");
		// Clicking the field while it is empty shows the history, where the key just searched sits
		// at position 1.
		input.performClick();
		assertEquals(View.VISIBLE, history.getVisibility());
		ListView keys = (ListView) history.findViewById(R.id.listView);
		assertEquals(KEY, keys.getAdapter().getItem(1));
		// Choosing a key copies it into the field and hides the history again.
		BrowseTab2Test.click(keys, 1);
		assertEquals(KEY, input.getText().toString());
		assertEquals(View.GONE, history.getVisibility());

		// the last row clears the history
		input.performClick();
		// The last row of the history list clears every key, so isHasHistory turns false.
		BrowseTab2Test.click(keys, keys.getAdapter().getCount() - 1);
		assertTrue(!history.isHasHistory());
	}

	@Test
	public void emptyKeywordIsRefused() {
		input.setText("");
		activity.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());
		assertTrue(!history.isHasHistory());
		// No request is made, so the result adapter stays at 0 rows and no key is saved.
		assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
