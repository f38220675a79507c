/*
 * Lists the orders a member still has to review. onCreateFinish binds an adapter to an empty list
 * and calls refreshList, which reads the user id from the app config and calls getNoReviewOrder. A
 * non-empty result replaces the list and redraws it, while an empty, null or failed one hides the
 * list and shows the no-result view. Each row action carries its row position as a tag and opens
 * either the detail screen or the review screen. A review screen that returns RESULT_OK under
 * request code 113 triggers refreshList again.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.help.adapter.VipNoReviewAdapter;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class VipNoReviewActivity extends BaseActivity {

	@TAInject
	private ListView list_toreview;
	private List<Orders> orders;
	private VipNoReviewAdapter adapter;
	private VipUser user;
	private OrderServer orderServer;
	private ProgressDialog progressDialog;
	private RelativeLayout rv_noresult;
	private TextView homepageorder_letgo_tv;

	@Override
	public void onCreateFinish() {

		setTitle(getString(R.string.title_order_to_review), R.drawable.back, 0);
		orders = new ArrayList<Orders>();

		// Starts on an empty list so the ListView has an adapter before the first response
		// arrives.
		adapter = new VipNoReviewAdapter(this,
				R.layout.item_order_to_review, orders, ViewHolder.class, this);

		list_toreview.setAdapter(adapter);

		orderServer = new OrderServer();
		progressDialog = new ProgressDialog(this, orderServer);

		refreshList();

		// Opens the home screen from the no-result view.
		homepageorder_letgo_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VipNoReviewActivity.this,
						HomeGroupActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 点击事件的处理
	 */
	@Override
	public void setListenerAction(View v) {
		Intent intent = new Intent();
		// Every view routed here must carry its row index as an Integer tag, because the tag is
		// unboxed before the id is checked.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_to_detial:
			// 查看详情
			intent.setClass(VipNoReviewActivity.this, OrderDetailActivity.class);
			intent.putExtra("orders", orders.get(position));
			startActivity(intent);
			break;
		case R.id.tv_to_review:
			Orders orderNo = orders.get(position);
			intent.putExtra("orderNo", orderNo);
			intent.setClass(VipNoReviewActivity.this, OrderReviewActivity.class);
			// 113 is the request code that onActivityResult matches to reload the list.
			startActivityForResult(intent, 113);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a review screen that reports RESULT_OK causes a reload; other results leave the
		// list as it is.
		if (requestCode == 113 && resultCode == RESULT_OK) {
			refreshList();
		}
	}

	/**
	 * 刷新待点评列表
	 */
	private void refreshList() {
		user = MyApplication.getConfig().getConfig(VipUser.class);

		orderServer.getNoReviewOrder(user.getUserid(),
				new BaseHandler<ArrayList<Orders>>() {

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(
							ArrayList<Orders> result) {
						// On an empty or null result the method returns early, so orders and the
						// adapter keep their previous contents.
						if (result == null || result.size() == 0) {
							list_toreview.setVisibility(View.GONE);
							rv_noresult.setVisibility(View.VISIBLE);
							return;
						} else {
							list_toreview.setVisibility(View.VISIBLE);
							rv_noresult.setVisibility(View.GONE);
						}
						// Replaces the field itself, so later position lookups in
						// setListenerAction index the new list.
						VipNoReviewActivity.this.orders = result;
						adapter.setData(orders);
						adapter.notifyDataSetChanged();

					}

					@Override
					protected void handleFailMessage(String msg) {
						// Failure shows the message and switches to the no-result view.
						MyApplication.toast(msg);
						list_toreview.setVisibility(View.GONE);
						rv_noresult.setVisibility(View.VISIBLE);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						try {
							progressDialog.dismiss(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void dialogShow(String msg) {
						progressDialog.show(msg);
					}
				});
	}

	public static class ViewHolder {
		public TextView tv_start_station;
		public TextView tv_end_station;
		public TextView tv_orderno;
		public TextView tv_ordertime;
		@TAInject
		public TextView tv_to_review;
		@TAInject
		public TextView tv_to_detial;
	}

}
