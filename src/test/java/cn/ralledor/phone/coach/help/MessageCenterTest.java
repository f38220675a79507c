/*
 * Stores push messages straight into the app's SQLite table through SqliteHanler, then builds the
 * message screens and checks what they show and what they write back. store gives each message a
 * time one minute after the previous one via the static sequence counter, so insertion order is
 * also time order. The screens fill their lists after setup returns, so the tests poll with
 * waitFor before reading adapters. rows and first read the table back to check read flags and
 * deletions. The broadcast action cn.ralledor.phone.count makes open screens refresh.
 */
package cn.ralledor.phone.coach.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.PushMessage;
import cn.ralledor.phone.app.ui.MessageCenterActivity;
import cn.ralledor.phone.app.ui.PushDetailActivity;
import cn.ralledor.phone.app.view.SlideView;
import cn.ralledor.phone.coach.help.ui.MoreContentActivity;
import cn.ralledor.phone.coach.help.ui.StyleConfigActivity;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.ui.AboutBus365Activity;

/** The stored push messages: the message centre, the detail, deleting by swipe, and the "More" screen's count. */
public class MessageCenterTest extends AppTestSupport {

	@Test
	public void messageCentreListsNewestFirstAndTheOpenedOneIsMarkedRead() {
		// The third argument is stored as the message's "first" flag: 1 for unread, 0 for read.
		store("班次调整", "明早8点班次改为9点发车", 1);
		store("退票成功", "您的退票已受理", 1);
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.lv_messagecenter);
		waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The message stored second is item 0, so the list shows the newest first.
		assertEquals("退票成功", ((PushMessage) list.getAdapter().getItem(0)).getTitle());

		// performItemClick at position 0 opens the first row's detail without needing a layout
		// pass.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(PushDetailActivity.class.getName(), open.getComponent().getClassName());
		// Built from the started intent, so the detail reads the extras the centre put in.
		PushDetailActivity detail = Robolectric.buildActivity(PushDetailActivity.class, open).setup().get();
		// the detail's own tv_title, inside the content (the title bar has one too)
		assertEquals("退票成功", ((TextView) detail.findViewById(android.R.id.content).findViewById(R.id.tv_title))
				.getText().toString());
		// The body is shown with two leading tab characters.
		assertEquals("\t\t您的退票已受理", text(detail, R.id.tv_msg));
		assertTrue(text(detail, R.id.tv_timer).startsWith("发布时间："));
		// Opening the message writes its flag to 0 in the table, which may happen after setup
		// returns, hence the wait; the unopened message keeps 1.
		waitFor("the read mark", () -> first("退票成功") == 0);
		assertEquals(1, first("班次调整"));
	}

	@Test
	public void emptyMessageCentreSaysSoAndShowsAMessageThatArrives() {
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// With an empty table the list is hidden and the no-message text is shown.
		waitFor("the no-message text", () -> centre.findViewById(R.id.tv_nomessage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centre.findViewById(R.id.lv_messagecenter).getVisibility());
		// a new message is stored and announced
		store("新公告", "请查看系统公告", 1);
		// The row stored after the screen is up reaches the list only through this broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.ralledor.phone.count"));
		ListView list = (ListView) centre.findViewById(R.id.lv_messagecenter);
		waitFor("the arrived message", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.tv_nomessage).getVisibility());
	}

	@Test
	public void aSwipedRowShowsDeleteWhichRemovesItsMessage() {
		// Stored older first, so "新消息" becomes row 0, the row the swipe below acts on.
		store("旧消息", "一", 0);
		store("新消息", "二", 1);
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.lv_messagecenter);
		waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The list is measured and laid out by hand at 480x800 so its rows exist as children with
		// real sizes; getChildAt(0) depends on this.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		SlideView row = (SlideView) list.getChildAt(0);
		View delete = row.findViewById(R.id.holder);
		// Every touch goes through the vertical middle of row 0.
		float y = row.getTop() + row.getHeight() / 2f;
		// A 200-pixel drag to the left, from x 400 to 200 in two moves, is dispatched to the list,
		// which passes it on to the row.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 200, y);
		// After the drag the row is scrolled by exactly the width of its delete holder, i.e. fully
		// open. The next check makes sure that width is not 0, which would make this equality hold
		// trivially.
		assertEquals(delete.getWidth(), row.getScrollX());
		assertTrue(delete.getWidth() > 0);
		assertNull("a swipe is no tap", shadowOf(centre).getNextStartedActivity());

		delete.performClick();
		// Delete removes the message from the adapter and from the table, leaving the older one in
		// both.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("旧消息", ((PushMessage) list.getAdapter().getItem(0)).getTitle());
		List<PushMessage> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("旧消息", rows.get(0).getTitle());
	}

	@Test
	public void moreScreenCountsUnreadMessagesAndLinksOn() {
		store("一", "a", 1);
		store("二", "b", 0);
		store("三", "c", 1);
		MoreContentActivity more = Robolectric.buildActivity(MoreContentActivity.class).setup().get();
		// The More screen shows the unread count in brackets: the two stored with flag 1 give
		// "消息中心(2)".
		waitFor("the unread count", () -> "消息中心(2)".equals(text(more, R.id.tv_more_message)));
		// No row is stored before this broadcast, yet the count shown must move from 2 to 3.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.ralledor.phone.count"));
		waitFor("the count of a new message", () -> "消息中心(3)".equals(text(more, R.id.tv_more_message)));
		// Parallel arrays: each link and the screen it must start.
		int[] links = { R.id.tv_more_message, R.id.tv_more_styleconfig, R.id.tv_more_about365 };
		Class<?>[] screens = { MessageCenterActivity.class, StyleConfigActivity.class, AboutBus365Activity.class };
		for (int i = 0; i < links.length; i++) {
			more.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Shared by every test in the class and never reset, so times keep rising across the tests of
	 * one run.
	 */
	private static int sequence;

	private static void store(String title, String message, int unread) {
		// Each message is one minute after the previous one, e.g. the first is 1765000000000 +
		// 60000.
		long time = 1765000000000L + (++sequence) * 60000L;
		PushMessage push = new PushMessage();
		push.setTitle(title);
		push.setPushMsg(message);
		// Only the last digit of sequence changes the shown day, so that text repeats every ten
		// messages, while the detail and delete times keep rising.
		push.setPushTime("2026-12-1" + (sequence % 10) + " 10:00");
		push.setDetailTime(String.valueOf(time));
		push.setDeleteTime(String.valueOf(time));
		push.setFirst(unread);
		SqliteHanler<PushMessage> table = new SqliteHanler<PushMessage>(PushMessage.class);
		// The boolean result of insertData is asserted, so a failed insert stops the test here.
		assertTrue(table.insertData(push));
		table.releaseSQLiteDatabase();
	}

	private static List<PushMessage> rows() {
		SqliteHanler<PushMessage> table = new SqliteHanler<PushMessage>(PushMessage.class);
		// Ordered by id descending, so the last inserted row comes first.
		List<PushMessage> rows = table.selectData(false, null, null, null, "id desc", null);
		table.releaseSQLiteDatabase();
		return rows;
	}

	/**
	 * Returns the flag of the first row with that title in that order, or -1 when none matches.
	 */
	private static int first(String title) {
		for (PushMessage row : rows()) {
			if (title.equals(row.getTitle())) {
				return row.getFirst();
			}
		}
		return -1;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same moment, with meta state 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once it has been dispatched.
		event.recycle();
	}
}
