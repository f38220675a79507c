package cn.ralledor.phone.coach.help.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

import com.ta.annotation.TAInject;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {
	@TAInject
	private LinearLayout ll_help_home;
	@TAInject
	private Button btn_help_buyticket;
	@TAInject
	private Button btn_help_refundticket;
	@TAInject
	private Button btn_help_getticket;
	@TAInject
	private Button btn_help_suggest;
	@TAInject
	private Button btn_help_aboutus;
	@TAInject
	private Button btn_help_questions;
	@TAInject
	private WebView wb_help_single;
	private String str_title;

	@Override
	public void onCreateFinish() {
		setTitle(this.getString(R.string.title_help_center), R.drawable.back, 0);

	}

	@Override
	public void setListenerAction(View v) {

		// Each button maps to a helptag for WebHelpActivity: 1 questions, 2 buying, 3 refund and
		// change, 4 suggestions, 5 ticket use. HelperCoachListActivity uses the same numbers, so
		// keep both in step.
		switch (v.getId()) {
		case R.id.btn_help_buyticket:// 购票指南
			getString(R.string.title_help_buytickrts);
			getStartIntent(2);
			break;
		case R.id.btn_help_refundticket:// 退改签规则
			getString(R.string.title_help_refundtickets);
			getStartIntent(3);
			break;
		case R.id.btn_help_getticket:// 用票指南
			getString(R.string.title_help_gettickets);
			getStartIntent(5);
			break;
		case R.id.btn_help_suggest:// 意见建议
			getString(R.string.title_help_suggest);
			getStartIntent(4);
			break;
		case R.id.btn_help_questions:// 常见问题
			getString(R.string.title_help_questions);
			getStartIntent(1);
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
		// Only the helptag extra is passed; no title travels with it.
		Intent intent = new Intent(this, WebHelpActivity.class);
		intent.putExtra("helptag", helptag);
		startActivity(intent);
	}

}
