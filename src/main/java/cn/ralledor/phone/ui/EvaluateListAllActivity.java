/*
 * Lists the user's review categories. Only the coach row reacts to clicks, opening
 * VipNoReviewActivity; clicks on the other two declared rows reach the default case and do
 * nothing.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.order.ui.VipNoReviewActivity;

import com.ta.annotation.TAInject;

/**
 * 评价列表  */
public class EvaluateListAllActivity extends BaseActivity{
	
	@TAInject
	private LinearLayout ll_order_specialline, ll_evaluate_coach,
	ll_evaluate_specialcar;

	@Override
	public void onCreateFinish() {
		setTitle("我的点评", R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_evaluate_coach:
			//我的客运列表
			startOneActivity(VipNoReviewActivity.class);
			break;
		default:
			break;
		}
	}
}
