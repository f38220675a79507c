/*
 * Shows one web page from the intent's "url" extra in a WebView, with an optional title bar and
 * share button, and lets the page call back into the activity through a JavaScript bridge named
 * "jscallwindow". onCreate reads the extras, builds the share data, reads the stored user id and
 * token, and configures the WebView before calling loadURL. loadURL appends the user id and token
 * to the URL as query parameters. When the page asks for login, the login screen is started for a
 * result, and a RESULT_OK reply rereads the credentials and loads the page again. The bridge stays
 * registered only while navigation stays on the same host as the starting URL.
 */
package cn.ralledor.phone.coach.help.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.ui.ShareToWeiboActivity;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;

public class WebForLunboActivity extends Activity {
	private TextView title_left;
    private TextView title_center;
    private TextView title_right;
	private WebView wb_help_single;
	private ProgressBar index_progressBar;
	/**
	 * Set only when the "shareshow" extra is "1"; otherwise it stays null and the share button is
	 * hidden.
	 */
	private ShareBean shareBean;
	private RelativeLayout rv_lunbotitle;
	private ProgressDialog progressDialog;
	private String titleString = "";
	/**
	 * Base URL, kept so loadURL can rebuild the address and shouldOverrideUrlLoading can compare
	 * hosts against it.
	 */
	private String urlString = "";
	private String sharetitle;
	private String des;
	private String shareshow;
    /**
     * Read from the stored VipUser config in onCreate and read again after a successful login, so
     * loadURL always sends the current values.
     */
    private String userId;
    private String userToken;
	private boolean isShowTitlebar = true;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webforlunbo);
		wb_help_single = (WebView) findViewById(R.id.wb_help_single);
		index_progressBar = (ProgressBar) findViewById(R.id.index_progressBar);
		rv_lunbotitle = (RelativeLayout) findViewById(R.id.rv_lunbotitle);
		title_left = (TextView) findViewById(R.id.title_left);
        title_center = (TextView) findViewById(R.id.title_center);
        title_right = (TextView) findViewById(R.id.title_right);
        title_left.setOnClickListener(titleListener);
        title_right.setOnClickListener(titleListener);
        
		Intent i = getIntent();
		titleString = i.getStringExtra("title");
		urlString = i.getStringExtra("url");
		String show = i.getStringExtra("show");
		sharetitle = i.getStringExtra("sharetitle");
		des = i.getStringExtra("des");
		shareshow = i.getStringExtra("shareshow");
		
		// Only the exact string "0" hides the title bar; a missing extra or any other value keeps
		// it shown.
		if ("0".equals(show)) {
			isShowTitlebar = false;
		}
		
		if (isShowTitlebar) {
			rv_lunbotitle.setVisibility(RelativeLayout.VISIBLE);
			title_center.setText(titleString);
		} else {
			rv_lunbotitle.setVisibility(RelativeLayout.GONE);
		}
		
		if (!StringUtil.isNullOrEmpty(shareshow) && "1".equals(shareshow)) {
		    title_right.setVisibility(TextView.VISIBLE);
		    shareBean = new ShareBean();
            shareBean.setTitle(StringUtil.getString(sharetitle));
            // The share text is the description with the page URL appended straight after it, with
            // no separator.
            shareBean.setContent(StringUtil.getString(des) + urlString);
            shareBean.setShareurl(urlString);
		}else{
			title_right.setVisibility(TextView.GONE);
		}
		
		// Created before the network check because loadURL and the progress callback both show and
		// dismiss this dialog.
		progressDialog = new ProgressDialog(this, new EndHanle() {});
		userId = MyApplication.getConfig().getConfig(VipUser.class).getUserid();
		userToken = MyApplication.getConfig().getConfig(VipUser.class).getClienttoken();
		// With no active network the activity closes before the WebView is configured or anything
		// is loaded.
		if(!isNetworkConnected(this)){
			this.finish();
			return;
		}
		wb_help_single.requestFocus();
		wb_help_single.getSettings().setSupportZoom(true);
		wb_help_single.getSettings().setJavaScriptEnabled(true);
		wb_help_single.getSettings().setDomStorageEnabled(true);// 设置可以使用localStorage
		wb_help_single.getSettings().setDatabaseEnabled(true);
		// Below API 19 the WebSQL database is stored under the app's own databases directory; from
		// 19 on, database storage is turned off.
		if (Build.VERSION.SDK_INT < 19) {
			wb_help_single.getSettings().setDatabasePath("/data/data/" + wb_help_single.getContext().getPackageName() + "/databases/");
		} else {
		    wb_help_single.getSettings().setDatabaseEnabled(false);
		}
		wb_help_single.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb_help_single.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wb_help_single.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// 自适应屏幕大小(自适应webview大小)
		wb_help_single.getSettings().setLoadWithOverviewMode(true);
		// The activity object itself is the bridge, so only its @JavascriptInterface methods
		// (gotoHome, gotoUserCenter, gotoLogin, gotoLoginOrRegister) can be called from the page.
		wb_help_single.addJavascriptInterface(this, "jscallwindow");
		wb_help_single.setWebViewClient(new wb_help_singleClient());
		// 监控进度条
		wb_help_single.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				index_progressBar.setProgress(newProgress);
				// Progress runs from 0 to 100, so at 100 the bar is hidden and the dialog opened
				// in loadURL is dismissed with the same string resource.
				if (newProgress >= 100) {// 读取网页完成
					index_progressBar.setVisibility(View.GONE);
					try {
						progressDialog.dismiss(getResources().getString(R.string.tip_web_loading));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * 监听页内alert
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Cancelling the result lets the page's alert() call return, and returning true
				// stops the WebView from showing its own dialog, so the message appears only as a
				// toast.
				result.cancel();
				MyApplication.toast(message);
				return true;
			}
		});
		loadURL();
	}
	
	
	private View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    // The left title button does the same as the page's gotoHome call, which
                    // closes this screen.
                    gotoHome();
                    break;
                case R.id.title_right:
                    startActivity(new Intent(WebForLunboActivity.this, ShareToWeiboActivity.class).putExtra("shareactivity", shareBean));
                    break;
            }
        }
    };
	
	
	
	private void loadURL() {
        String lotteryString = (urlString != null && urlString.contains("?") ? "&" : "?") + "fromto=android&suserid=" + userId + "&usertoken=" + userToken;
        String realUrl = urlString+lotteryString;
        wb_help_single.loadUrl(realUrl);
        progressDialog.show(getResources().getString(R.string.tip_web_loading));
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child activity returning RESULT_OK triggers a
		// reload; the login screens are the ones started for a result here, with request code 0.
		switch (resultCode) {
			case Activity.RESULT_OK:
			    userId = MyApplication.getConfig().getConfig(VipUser.class).getUserid();
                userToken = MyApplication.getConfig().getConfig(VipUser.class).getClienttoken();
				loadURL();
			break;
			default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wb_help_single.removeAllViews();
		wb_help_single.destroy();
	}
	
	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network reports itself as available.
	 */
	public boolean isNetworkConnected(Context context) {  
       if (context != null) {  
           ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
               .getSystemService(Context.CONNECTIVITY_SERVICE);  
           NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
           if (mNetworkInfo != null) {  
               return mNetworkInfo.isAvailable();  
           }  
       }  
       return false;  
    } 
	
	public class wb_help_singleClient extends WebViewClient {
		/**
		 * 网页加载时调用 可以用于装载动画。
		 * 
		 * @param view
		 * @param url
		 * @param favicon
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * 网页都加载完成的时候调用 可以关闭加载动画
		 * 
		 * @param view
		 * @param url
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * 当webView用webviewClient打开一个网址的时候调用此方法 需要拦截重写WebViewClient内的shouldOverrideUrlLoading
		 * 返回true 这样webView就不会再使用浏览器打开网页了。
		 * 
		 * @param view
		 * @param url
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Compares only the hosts, so a link on the same host as the starting URL keeps the
			// bridge and any other host has it removed before loading.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(urlString).getHost())) {
				view.addJavascriptInterface(WebForLunboActivity.this, "jscallwindow");
			} else {
				view.removeJavascriptInterface("jscallwindow");
			}
			// Loading the link in this same WebView and returning true keeps all navigation inside
			// the screen.
			view.loadUrl(url);
			return true;
		}

		/**
		 * 网页加载失败时回调
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	@JavascriptInterface
	public void gotoHome() {
		this.finish();
	}
	
	@JavascriptInterface
	public void gotoUserCenter() {
		Intent intent = new Intent();
		intent.setClass(this, HomeGroupActivity.class);
		intent.putExtra("homegroup_tag", 4);
		startActivity(intent);
		this.finish();
	}

	@JavascriptInterface
	public void gotoLogin() {
		Intent it = new Intent();
		it.setClass(this, UserLoginAcitivty.class);
		it.putExtra("loginfrom", 2);
		it.putExtra("loginOrRegister", 1);// 1登录 0注册
		// Started for a result so that onActivityResult can refresh the credentials and reload the
		// page once login succeeds.
		startActivityForResult(it, 0);
	}
	
	
	@JavascriptInterface
	public void gotoLoginOrRegister() {
		Intent it = new Intent();
		it.setClass(this, UserLoginAcitivty.class);
		it.putExtra("loginfrom", 2);
		// Same as gotoLogin except that "loginOrRegister" is 0, which the inline note marks as
		// register.
		it.putExtra("loginOrRegister", 0);// 1登录 0注册
		startActivityForResult(it, 0);
	}
}
