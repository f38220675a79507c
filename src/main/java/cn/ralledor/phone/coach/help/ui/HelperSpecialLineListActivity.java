package cn.ralledor.phone.coach.help.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.UrlConfig;

import com.ta.annotation.TAInject;

/**
 * 帮助中心 专线问题列表
 */
public class HelperSpecialLineListActivity extends BaseActivity {
	@TAInject
	private LinearLayout ll_common_question;


	@Override
	public void onCreateFinish() {
		setTitle("专线问题", R.drawable.back, 0);

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_common_question:// 常见问题
			// The path is appended directly to UrlConfig.MAIN_HOST, so MAIN_HOST must end with a
			// slash.
			String helpURL="public/www/speciallinehelp.html";
			Intent intent = new Intent();
			intent.setClass(this, WebBrowseActivity.class);
			intent.putExtra("title", "常见问题");
			intent.putExtra("url", UrlConfig.MAIN_HOST + helpURL);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
