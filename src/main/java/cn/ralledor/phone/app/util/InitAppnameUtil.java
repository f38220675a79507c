/*
 * Loads the app name and shows it in a TextView. A lazily created singleton is guarded by
 * double-checked locking on a volatile field. getAppname reuses AppLiveData.appname when it is
 * non-empty; otherwise it asks InitServer for the name and, on success, stores the result in
 * AppLiveData.appname and in the view.
 */
package cn.ralledor.phone.app.util;

import android.os.Message;
import android.widget.TextView;

import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.gxapp.dataoperate.InitServer;

public class InitAppnameUtil {
	private volatile static InitAppnameUtil appnameUtil;
	private String lockmeth = "start";
	
	private InitAppnameUtil() {
	
	}

	public static InitAppnameUtil getInstance() {
		if (appnameUtil == null) {
			synchronized (InitAppnameUtil.class) {
				if (appnameUtil == null) {  
					appnameUtil = new InitAppnameUtil();
		        }
			}
		}
		return appnameUtil;
	}
	
	/**
	 * The failure and dialog callbacks do nothing, so after a failed request appname stays empty
	 * and the next call requests it again.
	 */
	public void getAppname(final TextView textView) {
		if (AppLiveData.appname.equals("")) {
			synchronized (lockmeth) {				
				if (AppLiveData.appname.equals("")) {
					InitServer initServer = new InitServer();
					initServer.selectappname(new BaseHandler<String>() {

						@Override
						protected void mHandleMessage(Message msg) {

						}

						@Override
						protected void handleSuccessMessage(String t) {
							AppLiveData.appname = t;
							// A null view is accepted here, and the name is still stored for later
							// calls.
							if(textView!=null){				
								textView.setText(t);
							}
							lockmeth = String.valueOf(System.currentTimeMillis());
						}

						@Override
						protected void handleFailMessage(String failStr) {

						}

						@Override
						protected void dialogDissmiss(String msgKey) {

						}

						@Override
						protected void dialogShow(String msgKey) {

						}
					});
					
				}else{
					textView.setText(AppLiveData.appname);
					lockmeth = String.valueOf(System.currentTimeMillis());
				}
			}			
		} else {
			if(textView!=null){				
				textView.setText(AppLiveData.appname);
			}
		}
	}
}
