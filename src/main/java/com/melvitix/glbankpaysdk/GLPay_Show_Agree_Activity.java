/*
 * Displays the payment service agreement from the bundled add_agree.html asset in a WebView.
 * JavaScript and zoom controls are enabled, and page progress goes to a ProgressWebChromeClient
 * built with this activity. The finish button handler calls AppManager.finishActivities(1).
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvitix.Utils.AppManager;
import com.melvitix.base.BaseActivity;

public class GLPay_Show_Agree_Activity extends BaseActivity {

    private WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(context, "layout", "gl_activity_agree"));
        initData();
        initViews();
    }

    private void initViews() {
        initTitle("云杉支付服务协议", 0, false);
        webView = (WebView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_agree_wb"));
        progressBar = (ProgressBar) findViewById(ResourceHelper.getIdentifier(context, "id", "progressBar"));
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.loadUrl("file:///android_asset/add_agree.html");
    }

    private void initData() {
    }

    public void finish(View view) {
        AppManager.getInstance().finishActivities(1);
    }
}
