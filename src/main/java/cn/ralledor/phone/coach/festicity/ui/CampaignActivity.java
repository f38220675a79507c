/*
 * Shows the campaign explanation screen; its only shown work is setting the title with a back icon
 * once creation finishes.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

public class CampaignActivity extends BaseActivity{
	private WebView webview;

	@Override
	public void setListenerAction(View v) {

	}

	@Override
	public void onCreateFinish() {
		setTitle("活动说明", R.drawable.back, 0);
	}
	class MyWebChromeClient extends WebChromeClient {
	}
}
