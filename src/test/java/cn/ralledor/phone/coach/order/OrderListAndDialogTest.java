package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.bean.OrderInfoVo;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.OrderListActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ralledor.phone.coach.order.view.TipDialog;

/** The all-business order list (OrderListActivity, when started) and the TipDialog forms its callers use. */
public class OrderListAndDialogTest extends OrderTestSupport {

	@Test
	public void theOrderListFiltersAndOpensEachOrdersNextStep() {
		logIn();
		// One day ahead, and paid. The two-day clock jump below puts its departure in the past, so
		// its row offers a review.
		Orders travelled = book(scheduleId("K201", 1, "0800"), "13500135020", IDS[0]);
		assertTrue(server.order.setPaid(travelled.getOrderno()));
		later(Duration.ofDays(2));
		Orders open = book(scheduleId("K201", 5, "0800"), "13500135020", IDS[1]);

		OrderListActivity all = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView list = view(all, R.id.lv_order);
		waitFor("both orders", () -> list.getAdapter().getCount() == 2);
		// newest first: the unpaid order offers payment, the travelled one a review
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("去支付", ((TextView) first.findViewById(R.id.btn_orderlist)).getText().toString());
		assertEquals("去点评", ((TextView) second.findViewById(R.id.btn_orderlist)).getText().toString());

		// 下单时间 → 一天: only the order made today is left
		assertTrue(all.findViewById(R.id.tv_bottom_time).performClick());
		ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_sort);
		times.performItemClick(null, 1, 1);
		waitFor("today's order", () -> list.getAdapter().getCount() == 1);
		assertEquals(open.getOrderno(), ((OrderInfoVo) list.getAdapter().getItem(0)).orderno);
		times.performItemClick(null, 0, 0);
		waitFor("both orders again", () -> list.getAdapter().getCount() == 2);

		// a paid order's row opens its detail, which loads it from the server
		list.performItemClick(second, 1, 1);
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		waitFor("the detail refreshed", () -> text(d, R.id.od_ordernonew).equals(travelled.getOrderno()));

		// 去支付 looks the order up and opens the unfinished order
		assertTrue(first.findViewById(R.id.btn_orderlist).performClick());
		waitFor("the unfinished order opened", () -> {
			Intent i = shadowOf(all).getNextStartedActivity();
			return i != null && UnfinishedOrderActivity.class.getName().equals(i.getComponent().getClassName());
		});

		// only the orders waiting for a review (filtertype 3)
		Intent waitReview = new Intent().putExtra("filtertype", OrderListActivity.FILTER_WAIT_EVALUATE);
		OrderListActivity toReview = Robolectric.buildActivity(OrderListActivity.class, waitReview).setup().get();
		ListView reviewList = view(toReview, R.id.lv_order);
		waitFor("the order to review", () -> reviewList.getAdapter().getCount() == 1);
		assertTrue(reviewList.getAdapter().getView(0, null, reviewList).findViewById(R.id.btn_orderlist).performClick());
		Intent review = shadowOf(toReview).getNextStartedActivity();
		assertEquals(cn.ralledor.phone.coach.order.ui.VipNoReviewActivity.class.getName(), review.getComponent().getClassName());
		later(Duration.ofHours(1));
		assertEquals(cn.ralledor.standin.OrderApi.EXPIRED, server.order.order(open.getOrderno()).status);
	}

	/** One to three buttons, the refund form and the unfinished-order form. */
	@Test
	public void theDialogsFormsShowTheirButtons() {
		// Any built activity serves as the dialog's host, and also records the screen the tip view
		// starts.
		Activity a = Robolectric.buildActivity(cn.ralledor.phone.coach.order.ui.SearchOrderActivity.class).setup().get();
		// `clicked[n]` counts calls of listener `ls[n]`, so each check shows which listener a
		// button is wired to.
		final int[] clicked = new int[3];
		View.OnClickListener[] ls = new View.OnClickListener[3];
		for (int i = 0; i < 3; i++) {
			// A final copy of the loop index, so each lambda captures its own index.
			final int n = i;
			ls[i] = v -> clicked[n]++;
		}

		// With a single label, only `btn_right` is shown, `btn_cancel` is gone, and the button
		// runs listener 0.
		TipDialog one = new TipDialog(a, "", "确认删除?", new String[] { "好" }, ls);
		one.show();
		Button right = (Button) latest().findViewById(R.id.btn_right);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, latest().findViewById(R.id.btn_cancel).getVisibility());
		right.performClick();
		assertEquals(1, clicked[0]);
		one.dismiss();

		// With two labels, the first goes on `btn_cancel` and `btn_right` runs listener 1.
		TipDialog two = new TipDialog(a, "提示", "取消订单?", new String[] { "取消", "确认" }, ls);
		two.show();
		assertEquals("取消", ((Button) latest().findViewById(R.id.btn_cancel)).getText().toString());
		latest().findViewById(R.id.btn_right).performClick();
		assertEquals(1, clicked[1]);
		two.dismiss();

		// With three labels, `btn_left` shows the second label and also runs listener 1, raising
		// `clicked[1]` from 1 to 2.
		TipDialog three = new TipDialog(a, "标题", "三个按钮", new String[] { "", "左", "右" }, ls);
		three.show();
		assertEquals("左", ((Button) latest().findViewById(R.id.btn_left)).getText().toString());
		latest().findViewById(R.id.btn_left).performClick();
		assertEquals(2, clicked[1]);
		three.dismiss();

		// A non-empty title is shown in `tv_head`.
		TipDialog refund = new TipDialog(a, "请确认退票信息", "退票手续费:¥4.00", new String[] { "取消", "确认" }, ls);
		refund.show();
		assertEquals("请确认退票信息", ((TextView) latest().findViewById(R.id.tv_head)).getText().toString());
		refund.dismiss();

		// With null labels and listeners, the dialog's `tv_tip` view opens the unfinished order
		// screen when clicked.
		TipDialog unfinished = new TipDialog(a, "", "您有未完成的待支付订单", null, null);
		unfinished.show();
		latest().findViewById(R.id.tv_tip).performClick();
		assertEquals(UnfinishedOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static android.app.Dialog latest() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}
}
