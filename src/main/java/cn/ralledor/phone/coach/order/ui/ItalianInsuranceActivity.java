/*
 * Hosts a web page for choosing ride accident insurance and returns the chosen policy id to the
 * caller. onCreateFinish reads safeid and mustchoosesafe from the intent. initView then builds a
 * WebView in code, configures it, registers this activity as the "jscallwindow" script object and
 * loads the page. The page query carries the user id, client token and both extras. Page script
 * can fetch the cached policy list through getPolist. It ends the flow by calling
 * setPolicyAndClose, which sets RESULT_OK with a "safeid" extra. onDestroy detaches the WebView
 * and destroys it.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.order.bean.PolyList;
import cn.ralledor.phone.config.GlobalUrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;
import cn.ralledor.phone.user.bean.VipUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：意外险 购买意外险，h5展示 原生只展示h5各个车票意外险的推荐页面<br>
 */

public class ItalianInsuranceActivity extends BaseActivity {
    private List<PolyList> polyListLists = new ArrayList<>();
    private LinearLayout ll_parent;
    private WebView wb_help_single;
    private ProgressBar index_progressBar;
    /**
     * Fixed page address; loadURL appends the query string to it.
     */
    private final String urlString = GlobalUrlConfig.COACH_MAIN_HOST+"public/www/chooseSafe.html";
    private ProgressDialog progressDialog;
    private String userId;
    private String userToken;
    private String safeid = "";
    private String mustchoosesafe = "";
    private final int requestCode = 100;
    private final int resCode = 101;
    /**
     * Guards the single automatic reload in onProgressChanged. It stays true for the rest of the
     * activity's life, so later loads that reach 100 do not reload again.
     */
    private boolean reloaded = false;

    @Override
    public void onCreateFinish() {
        setTitle("乘意险", R.drawable.back, 0);
        // getExtras() must not be null, so the caller has to pass the safeid and mustchoosesafe extras.
        safeid = getIntent().getExtras().getString("safeid");
        mustchoosesafe=getIntent().getExtras().getString("mustchoosesafe");
        initView();
    }

    @SuppressLint("JavascriptInterface")
    protected void initView() {

        // The WebView is created with the application context and added to ll_parent at runtime.
        // For that reason onDestroy removes it from this parent before destroying it.
        wb_help_single = new WebView(getApplicationContext());
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent.addView(wb_help_single);
        // The layout params are read after addView because LinearLayout assigns default params
        // when a child is added without any; before that they would be null.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wb_help_single.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        wb_help_single.setLayoutParams(lp);

        index_progressBar = (ProgressBar) findViewById(R.id.index_progressBar);
        // The EndHanle passed here overrides nothing.
        progressDialog = new ProgressDialog(this, new EndHanle() {
        });
        userId = MyApplication.getConfig().getConfig(VipUser.class)
                .getUserid();
        userToken = MyApplication.getConfig().getConfig(VipUser.class).getClienttoken();

        // With caching off, each load and the reload fetch the page fresh.
        wb_help_single.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb_help_single.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NORMAL);
        wb_help_single.getSettings().setDefaultZoom(
                WebSettings.ZoomDensity.FAR);
        wb_help_single.getSettings().setLoadWithOverviewMode(true);
        wb_help_single.requestFocus();
        wb_help_single.getSettings().setSupportZoom(true);
        wb_help_single.getSettings().setJavaScriptEnabled(true);
        wb_help_single.getSettings().setDomStorageEnabled(true);
        wb_help_single.getSettings().setDatabaseEnabled(true);// 启用数据库缓存
        wb_help_single.getSettings().setSavePassword(false);

        // On API 17 and above, page scripts can reach only the @JavascriptInterface methods of
        // this activity, getPolist and setPolicyAndClose, under the name jscallwindow.
        wb_help_single.addJavascriptInterface(this, "jscallwindow");
        wb_help_single.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                index_progressBar.setProgress(newProgress);
                // On completion the bar is hidden and the loading dialog is dismissed by its tip
                // text. The first completion also triggers one reload, so on first open the page
                // loads twice. If dismiss throws, the exception is printed and that reload is
                // skipped.
                if (newProgress >= 100) {
                    index_progressBar.setVisibility(View.GONE);
                    try {
                        progressDialog
                                .dismiss(getResources()
                                        .getString(
                                                R.string.tip_web_loading));
                        if (!reloaded) {
                            reloaded = true;
                            wb_help_single.reload();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            }

        });

        loadURL();
    }

    private void loadURL() {
        // Parameters are joined in a fixed order. A null extra becomes the text "null" in the
        // query, as Java string concatenation does.
        String lotteryString = "?fromto=android" + "&suserid=" + userId
                + "&usertoken=" + userToken + "&safeid=" + safeid+"&mustchoosesafe=" + mustchoosesafe;
        String realUrl = urlString + lotteryString;
        wb_help_single.loadUrl(realUrl);
    }

    @Override
    public void setListenerAction(View v) {

    }

    @Override
    protected void onDestroy() {
        if (wb_help_single != null) {
            if (ll_parent != null) {
                ll_parent.removeView(wb_help_single);
            }
            // The interface is removed and the view destroyed only after detaching from ll_parent;
            // super.onDestroy runs last.
            wb_help_single.removeJavascriptInterface("jscallwindow");
            wb_help_single.destroy();
        }
        super.onDestroy();
    }

    @JavascriptInterface
    public String getPolist() {
        // Returns the JSON string stored under "polyLists" in the app config, or null when nothing
        // is stored.
        String json = MyApplication.getConfig().getString("polyLists", null);
        return json;
    }

    @JavascriptInterface
    public void setPolicyAndClose(String safeid) {
        Intent intent=new Intent();
        intent.putExtra("safeid",safeid);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

}
