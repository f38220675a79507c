/*
 * Pending-payment order menu titled "待支付订单" with a back icon. Only a click on the coach entry
 * acts, opening UnfinishedOrderActivity; the special-line and city-car entries fall to the empty
 * default.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;

import com.ta.annotation.TAInject;

public class UnfinishOrderListActivity extends BaseActivity {

	@TAInject
	private LinearLayout  ll_nopay_specialline, ll_nopay_coach, ll_nopay_citycar;

	@Override
	public void onCreateFinish() {
		setTitle("待支付订单", R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_nopay_coach:
			startOneActivity(UnfinishedOrderActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
