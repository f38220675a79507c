/*
 * Fills the About screen with two texts: a version line read from the installed package, and a
 * description built from the main host name.
 */
package cn.ralledor.phone.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.UrlConfig;

public class AboutBus365Activity extends BaseActivity{
	
	private TextView more_aboutbus365_version,more_aboutbus365_detail;
	private ScrollView sclv;

	@Override
	public void onCreateFinish() {
		setTitle("关于我们", R.drawable.back, 0);
		//去阴影
		sclv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		try {
			PackageInfo pack = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pack.versionName;
			version = "V" + version;
			// Version codes of 9999 and above are labelled Beta; below that, a versionName of 2.1
			// shows as V2.1.
			if(pack.versionCode >= 9999){
				version = "Beta";
			}
			more_aboutbus365_version.setText("广西客运联网售票官网\n\n版本:"+version);
			String fHost = UrlConfig.MAIN_HOST.replace("http://","").replace("/", "");
			more_aboutbus365_detail.setText(formatValue(R.string.aboutbus365,fHost));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override//这里不用处理事件了
	public void setListenerAction(View v) {
	
	}


	
}
