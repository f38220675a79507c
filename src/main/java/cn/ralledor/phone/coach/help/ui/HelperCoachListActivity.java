package cn.ralledor.phone.coach.help.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

import com.ta.annotation.TAInject;

/**
 * 帮助中心 汽车票问题列表
 */
public class HelperCoachListActivity extends BaseActivity {
	@TAInject
	private LinearLayout ll_coachhelp_buyticket;
	@TAInject
	private LinearLayout ll_coachhelp_getticket;
	@TAInject
	private LinearLayout ll_coachhelp_questions;
	@TAInject
	private LinearLayout ll_coachhelp_refund;
	@TAInject
	private LinearLayout ll_coachhelp_suggest;

	@Override
	public void onCreateFinish() {
		setTitle("汽车票问题", R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		// helptag values match HelpActivity. 4 is suggestions and 5 is ticket use, which does not
		// follow the order of the rows.
		switch (v.getId()) {
		case R.id.ll_coachhelp_questions:// 常见问题
			getStartIntent(1);
			break;
		case R.id.ll_coachhelp_buyticket:// 购票指南
			getStartIntent(2);
			break;
		case R.id.ll_coachhelp_refund:// 退改签规则
			getStartIntent(3);
			break;
		case R.id.ll_coachhelp_getticket:// 用票指南
			getStartIntent(5);
			break;
		case R.id.ll_coachhelp_suggest:// 意见建议
			getStartIntent(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据ID，启动相应页面
	 * @param helptag
	 */
	public void getStartIntent(int helptag){
		// WebHelpActivity receives only the helptag extra.
		Intent intent = new Intent(this, WebHelpActivity.class);
		intent.putExtra("helptag", helptag);
		startActivity(intent);
	}

}
