/*
 * Help-centre menu. Each of the three declared rows opens its own help list (coach, intercity car
 * or special line) through setListenerAction, and any other clicked id is ignored.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.help.ui.HelperCityCarListActivity;
import cn.ralledor.phone.coach.help.ui.HelperCoachListActivity;
import cn.ralledor.phone.coach.help.ui.HelperSpecialLineListActivity;

import com.ta.annotation.TAInject;

/**
 * 帮助中心
 * 
 * 
 */
public class HelperListActivity extends BaseActivity {

	@TAInject
	private LinearLayout ll_helper_coach, ll_citycar_helper,
			special_line_helper;

	@Override
	public void onCreateFinish() {
		setTitle("帮助中心", R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_helper_coach:
			// 客运帮助
			startOneActivity(HelperCoachListActivity.class);
			break;
		case R.id.ll_citycar_helper:
			// 城际帮助
			startOneActivity(HelperCityCarListActivity.class);
			break;

		case R.id.special_line_helper:
			// 专线帮助
			startOneActivity(HelperSpecialLineListActivity.class);

			break;
		default:
			break;
		}
	}
}
