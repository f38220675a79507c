/*
 * Mirrors WebView loading progress in the agreement page's progress bar, hiding the bar at 100 and
 * showing it below that.
 */
package com.melvitix.glbankpaysdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 协议页加载进度：加载完成后隐藏进度条
 */
class ProgressWebChromeClient extends WebChromeClient {
	private final GLPay_Show_Agree_Activity activity;

	ProgressWebChromeClient(Activity activity) {
		// The cast requires a GLPay_Show_Agree_Activity; any other activity throws
		// ClassCastException here.
		this.activity = (GLPay_Show_Agree_Activity) activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}
}
