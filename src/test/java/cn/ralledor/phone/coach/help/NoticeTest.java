/*
 * Checks the notice list's paging and empty state, the read marks it stores, and the home tab's
 * notice ticker, all against the notices server.help holds. Each test reads server.help.notices()
 * as the expected list and compares titles and urls by index. The @After reset puts the notices
 * back after every test, undoing clearNotices. The list carries a header and a footer, so items
 * and count unwrap HeaderViewListAdapter, footer takes the last adapter view, and clicks on the
 * ListView use positions shifted by one.
 */
package cn.ralledor.phone.coach.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextSwitcher;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.help.bean.NoticeBean;
import cn.ralledor.phone.coach.help.ui.NoticeListActivity;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.ui.HomeGroupActivity;

/** Notices: the list's pages and their end, the read marks, and the home tab's ticker. */
public class NoticeTest extends AppTestSupport {

	@After
	public void putNoticesBack() {
		// Runs after every test, so a test that cleared the notices leaves no empty list behind
		// for the others.
		server.help.resetNotices();
	}

	@Test
	public void noticesComeTenAPageUntilTheLastPage() {
		List<Map<String, String>> notices = server.help.notices();
		// 23 notices give pages of 10, 10 and 3.
		assertEquals(23, notices.size());
		NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_notices);
		waitFor("the first page", () -> count(list) == 10);
		// The server's order and the list's order agree: index 0 on both.
		assertEquals(notices.get(0).get("title"), ((NoticeBean) items(list).getItem(0)).getTitle());
		// the footer ("查看更多") asks for the next page
		footer(list).performClick();
		waitFor("the second page", () -> count(list) == 20);
		footer(list).performClick();
		waitFor("the last page", () -> count(list) == 23);
		assertEquals(notices.get(22).get("title"), ((NoticeBean) items(list).getItem(22)).getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.rv_noresult).getVisibility());
		// past the last page nothing more is asked for, and the footer stops loading
		footer(list).performClick();
		// After the third page the list knows it is complete, so a fourth tap only shows this
		// toast and the footer keeps its "查看更多" text.
		assertEquals("已经没有更多公告信息了", ShadowToast.getTextOfLatestToast());
		assertEquals("查看更多", footer(list).getText().toString());
		// Moving time on 500 ms gives any late page the chance to arrive; the count staying 23
		// shows none did.
		advance(500);
		assertEquals(23, count(list));
	}

	@Test
	public void noNoticesShowTheNoResultView() {
		server.help.clearNotices();
		NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		waitFor("the no-result view", () -> activity.findViewById(R.id.rv_noresult).getVisibility() == View.VISIBLE);
		// No notices at all leave the list with 0 items behind the no-result view.
		assertEquals(0, count((ListView) activity.findViewById(R.id.list_notices)));
	}

	@Test
	public void aTappedNoticeIsMarkedReadOnceAndOpens() {
		List<Map<String, String>> notices = server.help.notices();
		ActivityController<NoticeListActivity> controller = Robolectric.buildActivity(NoticeListActivity.class).setup();
		NoticeListActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.list_notices);
		waitFor("the first page", () -> count(list) == 10);
		// row 0 of the list is its header: row 2 is the second notice
		list.performItemClick(null, 2, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), page.getComponent().getClassName());
		// Row 2 maps to notice index 1 on the server.
		assertEquals(notices.get(1).get("url"), page.getStringExtra("url"));
		assertEquals(activity.getString(R.string.title_notice_detial), page.getStringExtra("title"));

		// Pausing and resuming makes the list reread its read marks: the tapped notice (item 1)
		// reads 1 and an untapped one reads 0.
		controller.pause().resume();
		assertEquals(1, ((NoticeBean) items(list).getItem(1)).getHasRead());
		assertEquals(0, ((NoticeBean) items(list).getItem(0)).getHasRead());
		// getView on the wrapped adapter binds a fresh row, to check that a read title is drawn in
		// title_gray_text.
		View row = items(list).getView(1, null, list);
		assertEquals(activity.getResources().getColor(R.color.title_gray_text),
				((TextView) row.findViewById(R.id.tv_notice_title)).getCurrentTextColor());

		// A second tap on the same notice must not add another row; the table still holds one
		// entry.
		list.performItemClick(null, 2, 0);
		assertEquals(1, readNotices().size());
		assertEquals(notices.get(1).get("title"), readNotices().get(0).getTitle());
	}

	@Test
	public void homeTickerCyclesTheNewestNoticesAndOpensTheShownOne() {
		List<Map<String, String>> notices = server.help.notices();
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// The home screen is an activity group, so the shown tab is taken from its
		// LocalActivityManager.
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		TextSwitcher ticker = (TextSwitcher) tab.findViewById(R.id.ts_home_notice);
		waitFor("the home notices", () -> tab.findViewById(R.id.ll_home_notice).getVisibility() == View.VISIBLE);
		waitFor("the first notice", () -> shown(ticker).equals(notices.get(0).get("title")));
		// The ticker shows notice 0 and then notice 1; waiting for the second means the click
		// below must open notice 1.
		waitFor("the second notice", () -> shown(ticker).equals(notices.get(1).get("title")));
		tab.findViewById(R.id.ll_home_notice).performClick();
		// The tab's start is recorded on the application's shadow, so the intent is looked up
		// there rather than on home or tab.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(notices.get(1).get("url"), page.getStringExtra("url"));
	}

	/** The title last put on the ticker (Robolectric's view animator keeps its own displayed child). */
	private static String shown(TextSwitcher ticker) {
		View current = ticker.getCurrentView();
		String text = current == null ? "" : ((TextView) current).getText().toString();
		// Falls back to the first child with non-empty text when the current view is missing or
		// blank.
		for (int i = 0; text.isEmpty() && i < ticker.getChildCount(); i++) {
			text = ((TextView) ticker.getChildAt(i)).getText().toString();
		}
		return text;
	}

	private static List<NoticeBean> readNotices() {
		SqliteHanler<NoticeBean> table = new SqliteHanler<NoticeBean>(NoticeBean.class);
		List<NoticeBean> rows = table.selectData(false, null, null, null, null, null);
		table.releaseSQLiteDatabase();
		// A null result becomes an empty list, so callers can use size() directly.
		return rows == null ? new ArrayList<NoticeBean>() : rows;
	}

	private static TextView footer(ListView list) {
		// The footer is the last view the full adapter holds.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static Adapter items(ListView list) {
		Adapter adapter = list.getAdapter();
		// Unwraps the header/footer adapter so that positions and counts cover the notices alone.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(ListView list) {
		return items(list).getCount();
	}
}
