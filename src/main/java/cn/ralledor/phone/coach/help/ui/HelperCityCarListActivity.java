package cn.ralledor.phone.coach.help.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.config.GlobalUrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.PhoneparaminfoServer;

import com.ta.annotation.TAInject;

/**
 * 帮助中心 城际专车问题列表
 */
public class HelperCityCarListActivity extends BaseActivity {
	@TAInject
	private LinearLayout ll_citycarhelp_question;
	private PhoneparaminfoServer paramServer;

	@Override
	public void onCreateFinish() {
		setTitle("城际专车问题", R.drawable.back, 0);
		paramServer=new PhoneparaminfoServer();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_citycarhelp_question:						

			getAgreementForBus();										

			break;
		default:
			break;
		}
	}

	private void getAgreementForBus() {
		// "104" is passed as it stands. On success the result holds the title at index 0 and the
		// page path at index 1.
		paramServer.getBusAgreement("104", new BaseHandler<String[]>() {
			private String msgStr = "获取用车协议中...";

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void handleSuccessMessage(String[] result) {

				String title = "";
				String htmlData = "";
				// A null or empty result leaves both title and path as empty strings before the
				// URL is built.
				if (result != null&&result.length>0) {
					title = result[0];
					htmlData = result[1];
				}
				// The path from the server is resolved against GlobalUrlConfig.HOST before
				// WebBrowseActivity loads it.
				htmlData=Util.getRealURL(GlobalUrlConfig.HOST, htmlData);
				Intent intent = new Intent();
				intent.setClass(HelperCityCarListActivity.this, WebBrowseActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", htmlData);
				startActivity(intent);
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.toast(msg);
			}

			// Both dialog callbacks are empty, so no progress dialog appears while the agreement
			// loads.
			@Override
			protected void dialogDissmiss(String msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

		});

	}

}
