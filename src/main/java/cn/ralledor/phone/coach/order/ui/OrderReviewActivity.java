/*
 * Lets a user rate one order on four scales and submits the ratings. onCreateFinish reads the
 * Orders from the "orderNo" extra and the VipUser from app config, then shows the order's creation
 * time and station names. On commit, the four RatingBar values are read. If all four are zero the
 * submission is refused; otherwise the values go to OrderServer.commitOrderReview. The reply is
 * shown as a toast, AppLiveData.hasresult is cleared and the screen closes with result -1. Leaving
 * by system back or the title button sets result 0 instead.
 */
package cn.ralledor.phone.coach.order.ui;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

/**
 * 功能：订单点评<br>
 */
public class OrderReviewActivity extends BaseActivity {
	// 站点
	private RatingBar rating_station;
	// 准时性
	private RatingBar rating_time;
	// 购票
	private RatingBar rating_buy;
	// 乘坐
	private RatingBar rating_bus;
	@TAInject
	private Button btn_commit_review;
	// 接受传递的order对象
	private Orders orderNo;
	private OrderServer orderServer;
	private ProgressDialog progressDialog;
	// vip
	private VipUser user;
	private TextView orderreview_date_tv, orderreview_departname_tv,
			orderreview_departtime_tv, orderreview_reachname_tv,
			orderreview_reachtime_tv;

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_order_in_review), R.drawable.back, 0);
		// The extra holds a whole Orders object despite its key name; the views below are filled
		// only when it is present.
		orderNo = (Orders) getIntent().getSerializableExtra("orderNo");

		user = MyApplication.getConfig().getConfig(VipUser.class);
		orderServer = new OrderServer();
		progressDialog = new ProgressDialog(this, orderServer);
		if (orderNo != null) {
			// 订单详情中 显示创建时间
			orderreview_date_tv.setText(orderNo.getCreatetimenew());
			orderreview_departname_tv.setText(orderNo.getDepartname());
			// Departure and arrival times are hidden, so only the creation time and the two
			// station names are shown.
			orderreview_departtime_tv.setVisibility(View.GONE);
			orderreview_reachname_tv.setText(orderNo.getReachname());
			orderreview_reachtime_tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_review:
			// 提交点评
			// 取到点评对像
			int serve = (int) rating_station.getRating();
			int punctuality = (int) rating_time.getRating();
			int buysatisfy = (int) rating_buy.getRating();
			int ridesatisfy = (int) rating_bus.getRating();
			// Submission is refused only when all four are 0; a single non-zero rating is enough,
			// and the others are sent as 0.
			if (serve == 0 && punctuality == 0 && buysatisfy == 0
					&& ridesatisfy == 0) {
				MyApplication.toast(getString(R.string.review_for_no_coment));
			} else {
				
				commitReview(user.getUserid(), orderNo.getOrderno(), serve,
						punctuality, buysatisfy, ridesatisfy);
			}
			break;
		}
	}

	/**
	 * 提交点评
	 * 
	 * @param userid
	 * @param orderno
	 * @param serve
	 * @param punctuality
	 * @param buysatisfy
	 * @param ridesatisfy
	 */

	private void commitReview(String userid, String orderno, int serve,
			int punctuality, int buysatisfy, int ridesatisfy) {
		orderServer.commitOrderReview(userid, orderno, serve, punctuality,
				buysatisfy, ridesatisfy, new BaseHandler<String>() {

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleSuccessMessage(String result) {
						// Only the exact text "调用成功" counts as success; any other reply is shown
						// after the order number. Either way the screen closes with result -1 and
						// hasresult is cleared.
						if (result != null && "调用成功".equals(result)) {
							MyApplication.toast(orderNo.getOrderno() + " 订单点评成功!");

						} else {
							MyApplication.toast(orderNo.getOrderno() + " "
									+ result);
						}
						AppLiveData.hasresult = false;
						setResult(-1, null);
						finish();
					}

					@Override
					protected void handleFailMessage(String msg) {
						// On failure the screen stays open with the ratings intact, so the user
						// can submit again.
						MyApplication.toast(msg);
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

	@Override
	public void onBackPressed() {
		// 0 equals RESULT_CANCELED; both manual exit paths set it, so the caller can tell a cancel
		// apart from a submitted review.
		setResult(0, null);
		super.onBackPressed();
	}

	@Override
	protected void titleLeftonClick(TextView btn_left) {
		setResult(0, null);
		super.titleLeftonClick(btn_left);
	}

}
