/*
 * Order-category menu with a back icon and a localized title. Of the clicks it handles, only the
 * coach entry reacts, opening VipFindOrderActivity; every other view falls to the empty default.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;

import com.ta.annotation.TAInject;

public class OrderListAllActivity extends BaseActivity {

	@TAInject
	private LinearLayout ll_order_specialcar, ll_order_coach,
			ll_order_specialline;

	@Override
	public void onCreateFinish() {
		setTitle(getResources().getString(R.string.title_order_listall),
				R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_order_coach:
			startOneActivity(VipFindOrderActivity.class);
			break;
		default:
			break;
		}

	}
}
