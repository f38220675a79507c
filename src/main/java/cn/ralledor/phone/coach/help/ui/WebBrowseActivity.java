/*
 * Shows a web page whose title and URL come from the starting intent's extras, with JavaScript and
 * DOM storage on and caching off. A loading dialog and a progress bar stay up until progress
 * reaches 100, and then script on the page hides the element with id header. On a load error the
 * view switches to a page bundled in the app's assets.
 */
package cn.ralledor.phone.coach.help.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

public class WebBrowseActivity extends BaseActivity {

    private String titleString = "";
    private String urlString = "";
    private WebView wb_help_single;
    private ProgressDialog progressDialog;
    private ProgressBar index_progressBar;

    @Override
    public void onCreateFinish() {
        Intent intent = getIntent();
        titleString = intent.getStringExtra("title");
        urlString = intent.getStringExtra("url");
        setTitle(titleString, R.drawable.back, 0);
        // The dialog gets an empty EndHanle, so it only shows and hides and has no task to end.
        progressDialog = new ProgressDialog(this, new EndHanle() {
        });

        //webview设置
        wb_help_single.requestFocus();
        wb_help_single.getSettings().setJavaScriptEnabled(true);
        wb_help_single.getSettings().setDomStorageEnabled(true);
        wb_help_single.getSettings().setDatabaseEnabled(true);
        // Below API 19 the web database is stored under the app's own data directory; from API 19
        // on, the database setting enabled just above is turned off again.
        if (Build.VERSION.SDK_INT < 19) {
            wb_help_single.getSettings().setDatabasePath("/data/data/" + wb_help_single.getContext().getPackageName() + "/databases/");
        } else {
            wb_help_single.getSettings().setDatabaseEnabled(false);
        }
        // Pages are always fetched from the network, so notice content edited on the server shows
        // at once.
        wb_help_single.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb_help_single.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wb_help_single.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        wb_help_single.setWebViewClient(new MyWebViewClient());
        wb_help_single.setWebChromeClient(new WebChromeClient() {
            // Loading进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                index_progressBar.setProgress(newProgress);
                // At full progress the bar is hidden, the dialog closed and the header hidden; the
                // script uses the $ function, so it has effect only on pages that define it, such
                // as pages using jQuery.
                if (newProgress >= 100) {
                    index_progressBar.setVisibility(View.GONE);
                    try {
                        progressDialog.dismiss(getResources().getString(R.string.tip_web_loading));
                        wb_help_single.loadUrl("javascript:$(\"#header\").hide()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The page load starts before the dialog is shown; onProgressChanged is the one that
        // closes the dialog.
        wb_help_single.loadUrl(urlString);
        progressDialog.show(getResources().getString(R.string.tip_web_loading));
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // urlString is overwritten, so the asset error page replaces the failed address for
            // the rest of this activity.
            urlString = "file:///android_asset/loaderror.html";
            wb_help_single.loadUrl(urlString);
            try {
                progressDialog.dismiss(getResources().getString(R.string.tip_web_loading));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListenerAction(View v) {
    }
}
