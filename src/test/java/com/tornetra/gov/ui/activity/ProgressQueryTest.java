/*
 * Drives the progress-query screens under Robolectric against the backend reached through Http,
 * with a user logged in before each test. Applications are created by submit, which calls
 * doCommitDoc and waits on call's one-slot answer array. SearchItemResultActivity is then opened
 * with a type extra, and openList waits until its list has rows. The list sits inside a
 * PullToRefreshListView whose inner ListView keeps a header at adapter position 0, so rows,
 * positionOf and the paging checks index items from 1. Started activities are read from
 * Robolectric's shadow, and waitForStart polls until one appears before checking its class.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.ItemResult;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Progress queries: my applications (paged), the progress detail, the anonymous query and comment forms. */
@RunWith(RobolectricTestRunner.class)
public class ProgressQueryTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.login("zhangsan");
	}

	@Test
	public void progressOfAnEarlierSubmissionShowsWithItsDates() {
		// The serial number returned for the new application is what locates its row, since the
		// list can hold other applications too.
		String seq = submit();
		SearchItemResultActivity list = openList(SearchItemResultActivity.TYPE_RESULT);
		ListView lv = listView(list);
		int pos = positionOf(lv, seq);
		// getView builds the row straight from the adapter, so text4 can be read without the row
		// being laid out; the apply date shown is today's in this pattern.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals("申办日期:" + day.format(new Date()), ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.text4)).getText().toString());
		// The position passed here counts the header, matching the adapter index found by
		// positionOf.
		lv.performItemClick(null, pos, pos);
		Intent detail = waitForStart(list, QueryProDetailActivity.class);

		// Robolectric records the start but does not run the detail activity, so it is built from
		// the captured intent.
		QueryProDetailActivity d = Robolectric.buildActivity(QueryProDetailActivity.class, detail).setup().get();
		assertEquals(seq, text(d, R.id.numText));
		assertEquals("个体工商户名称预先核准", text(d, R.id.matterName));
		assertEquals("已提交，等待受理", text(d, R.id.stateText));
		assertEquals(day.format(new Date()), text(d, R.id.dataApplyText));
		// The expected completion is three days on: 3 * 86400000 ms = 259200000 ms added to now,
		// matching the 3天 time limit.
		assertEquals(day.format(new Date(System.currentTimeMillis() + 3 * 86400000L)), text(d, R.id.dataCompleteText));
		assertEquals("3天", text(d, R.id.timeLimitText));
	}

	@Test
	public void unknownSerialIsRefusedAndASyncedOneOpensTheResultPage() {
		QueryProActivity q = Robolectric.buildActivity(QueryProActivity.class).setup().get();
		// With both fields empty the form refuses with a toast at once, before any request.
		q.findViewById(R.id.btn_query).performClick();
		assertEquals("请输入用户名和流水号！", ShadowToast.getTextOfLatestToast());

		((EditText) q.findViewById(R.id.et_zh)).setText("zhangsan");
		((EditText) q.findViewById(R.id.et_num)).setText("4499999999999999");
		q.findViewById(R.id.btn_query).performClick();
		// The unknown serial is refused only after the backend answers, so the toast is polled; no
		// page may be started for it.
		waitFor(() -> "流水号输入错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(q).getNextStartedActivity());

		((EditText) q.findViewById(R.id.et_num)).setText("4420160101000001");
		q.findViewById(R.id.btn_query).performClick();
		// A serial the backend knows opens the comment web page, carrying the typed user name and
		// serial as extras.
		Intent web = waitForStart(q, CommentWebActivity.class);
		assertEquals("zhangsan", web.getStringExtra("name"));
		assertEquals("4420160101000001", web.getStringExtra("code"));
	}

	@Test
	public void commentFormOpensTheCommentPage() {
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class).setup().get();
		((EditText) c.findViewById(R.id.et_zh)).setText("zhangsan");
		c.findViewById(R.id.btn_query).performClick();
		assertEquals("请输入用户名和流水号！", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.et_num)).setText("4420160101000001");
		c.findViewById(R.id.btn_query).performClick();
		// Unlike the query form, this form starts its page without a backend round trip, so the
		// next started activity is read at once.
		Intent web = shadowOf(c).getNextStartedActivity();
		assertEquals(CommentWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("4420160101000001", web.getStringExtra("code"));
	}

	@Test
	public void myApplicationsPageOnTwentyAtATimeToTheLast() {
		// Twenty-one submissions make sure the list holds more than one page of 20.
		for (int i = 0; i < 21; i++) {
			submit();
		}
		SearchItemResultActivity list = openList(SearchItemResultActivity.TYPE_RESULT);
		ListView lv = listView(list);
		assertEquals(20, rows(lv));
		// The overall count comes from the backend with the first item (position 1, after the
		// header), and can include applications made earlier.
		int total = Integer.parseInt(((ItemResult) lv.getAdapter().getItem(1)).getTotal_rows());
		assertTrue(total > 20);
		while (rows(lv) < total) {
			int before = rows(lv);
			pull(list);
			waitFor(() -> rows(lv) > before);
			// Each pull must add exactly one page, or the remainder on the last: with a total of
			// 21, 20 rows become min(40, 21) = 21.
			assertEquals(Math.min(before + 20, total), rows(lv));
		}
		Set<String> seqs = new HashSet<String>();
		for (int i = 1; i <= total; i++) {
			seqs.add(((ItemResult) lv.getAdapter().getItem(i)).getCONTROL_SEQ());
		}
		// Distinct serials for every row prove that no page repeated an item from an earlier one.
		assertEquals(total, seqs.size());
		pull(list);
		// A pull past the last page only shows this toast, checked at once with no wait, and adds
		// no rows.
		assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
		assertEquals(total, rows(lv));
	}

	@Test
	public void finishedApplicationsOpenTheCommentPage() {
		SearchItemResultActivity list = openList(SearchItemResultActivity.TYPE_COMMENT);
		ListView lv = listView(list);
		for (int i = 1; i <= rows(lv); i++) {
			// The comment-type list holds only finished (办结) applications.
			assertEquals("办结", ((ItemResult) lv.getAdapter().getItem(i)).getNOW_STATE());
		}
		int pos = positionOf(lv, "4420160101000001");
		lv.performItemClick(null, pos, pos);
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(CommentWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("4420160101000001", web.getStringExtra("code"));
		// Here the name extra is the user's display name, not the login name typed in the query
		// form.
		assertEquals("张三", web.getStringExtra("name"));
	}

	@Test
	public void expiredLoginLogsOutToTheFormOfItsType() throws Exception {
		Class<?>[] forms = { QueryProActivity.class, CommentActivity.class };
		for (int type = 1; type <= 2; type++) {
			// Logging in again on each pass is needed because the previous pass's logout left
			// mUser null.
			TestSupport.login("zhangsan");
			// A token the backend refuses makes the list request fail, which logs the user out and
			// sends them to the form matching the list type.
			UserManager.getInstance().mUser.setAcess_token("expired");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchItemResultActivity.class).putExtra("type", type);
			SearchItemResultActivity list = Robolectric.buildActivity(SearchItemResultActivity.class, intent).setup().get();
			waitForStart(list, forms[type - 1]);
			assertNull(UserManager.getInstance().mUser);
			assertTrue(list.isFinishing());
		}
	}

	// ------------------------------------------------------------ helpers

	/** An application made as ShenBanActivity makes it (personal user, item GS001); answers its serial number. */
	private static String submit() {
		DocItemBean[] info = { new DocItemBean(0, "联系人", "张三", true, true),
				new DocItemBean(2, "手机", "13800000001", true, true), new DocItemBean(0, "地址", "广州", true, true) };
		Object[] answer = call(l -> Http.getInstance(RuntimeEnvironment.getApplication(), l).doCommitDoc(null, "1", false,
				null, "GS001", info, "个体工商户名称预先核准", null));
		// The serial number is taken from the BaseBean that call captured as the success answer.
		return ((BaseBean) answer[0]).getControlSeq();
	}

	private static Object[] call(java.util.function.Consumer<HttpListener> request) {
		// A one-element array lets the listener, which may answer on another thread, hand back its
		// result to the waiting test.
		Object[] answer = new Object[1];
		request.accept(new HttpListener() {
			public void onSuccess(Object parent, HttpStatus s) {
				// A null answer is stored as an empty string, so the wait below still ends on a
				// success without a body.
				answer[0] = parent == null ? "" : parent;
			}

			public void onFail(HttpStatus s) {
				fail(s.toString());
			}

			public void onHttpError(HttpStatus s) {
				fail(s.toString());
			}
		});
		// onFail and onHttpError fail the test with the status text, so only a success ends this
		// wait normally.
		waitFor(() -> answer[0] != null);
		return answer;
	}

	private static SearchItemResultActivity openList(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchItemResultActivity.class).putExtra("type", type);
		SearchItemResultActivity a = Robolectric.buildActivity(SearchItemResultActivity.class, intent).setup().get();
		// The wait needs at least one row below the header, so an empty list keeps it waiting.
		waitFor(() -> rows(listView(a)) > 0);
		return a;
	}

	static ListView listView(Activity a) {
		// PullToRefreshListView wraps the real ListView as its first child.
		return (ListView) ((PullToRefreshListView) a.findViewById(R.id.listview)).getChildAt(0);
	}

	/** Rows below the pull header. */
	private static int rows(ListView lv) {
		// For example, 21 adapter items mean 20 rows, since the header counts as one.
		return lv.getAdapter().getCount() - 1;
	}

	private static int positionOf(ListView lv, String seq) {
		for (int i = 1; i <= rows(lv); i++) {
			if (seq.equals(((ItemResult) lv.getAdapter().getItem(i)).getCONTROL_SEQ())) {
				return i;
			}
		}
		// An AssertionError here names the missing serial, failing the calling test.
		throw new AssertionError(seq + " not listed");
	}

	/** The user's pull down on the list (at its top). */
	private static void pull(Activity a) {
		View v = a.findViewById(R.id.listview);
		// A drag of 350 pixels downward, from y 50 to 400, with down, move and up events spread
		// over 200 ms of event time.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static Intent waitForStart(Activity from, Class<?> target) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so an earlier unrelated start
		// is taken here and then fails the class check.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(target.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
