/*
 * Shows a help page in a WebView, chosen by the "helptag" intent extra. Tags 1 to 5 open fixed
 * anchors of one help page under the main host. Tag 6 opens an entry of AppLiveData.dpList chosen
 * by the "positon" extra. When a URL was chosen, the cache directory is cleared, a progress dialog
 * is shown during loading, and a load error replaces the page with a bundled error page.
 */
package cn.ralledor.phone.coach.help.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebHelpActivity extends BaseActivity {

    private WebView wb_help_single;
    private String url_str;
    private ProgressBar index_progressBar;
    private ProgressDialog progressDialog;
    /**
     * Declared and initialised but not read anywhere in this class.
     */
    private List<String> helpList = new ArrayList<String>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreateFinish() {
        Intent intent = getIntent();
        int myHelp = intent.getIntExtra("helptag", 0);
        int positon = intent.getIntExtra("positon",0);
        progressDialog = new ProgressDialog(this, new EndHanle() {
        });
        wb_help_single.requestFocus();
        wb_help_single.getSettings().setSupportZoom(true);
        wb_help_single.getSettings().setJavaScriptEnabled(true);
        wb_help_single.getSettings().setDomStorageEnabled(true);// 设置可以使用localStorage
        wb_help_single.getSettings().setDatabaseEnabled(true);
        // Below API 19 the WebSQL database is stored under the app's databases directory; from 19
        // on, database storage is turned off.
        if (Build.VERSION.SDK_INT < 19) {
            wb_help_single.getSettings().setDatabasePath("/data/data/" + wb_help_single.getContext().getPackageName() + "/databases/");
        } else {
            wb_help_single.getSettings().setDatabaseEnabled(false);
        }
        wb_help_single.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb_help_single.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wb_help_single.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // Any tag other than 1 to 6, including the default 0, leaves url_str unset, so the empty
        // check below skips loading and the page stays blank.
        switch (myHelp) {
            case 1:
                String str_title01 = getString(R.string.title_help_questions);
                url_str = UrlConfig.MAIN_HOST

                        + "public/www/help.html#help_FAQ";
                getHeadMethod(str_title01, 1);
                break;
            case 2:
                String str_title02 = getString(R.string.title_help_buytickrts);
                url_str = UrlConfig.MAIN_HOST

                        + "public/www/help.html#help_sellTicketToKnow";
                getHeadMethod(str_title02, 0);
                break;
            case 3:
                String str_title03 = getString(R.string.title_help_refundtickets);
                url_str = UrlConfig.MAIN_HOST

                        + "public/www/help.html#help_refindTicketToKnow";
                getHeadMethod(str_title03, 0);
                break;
            case 4:
                String str_title04 = getString(R.string.title_help_suggest);
                url_str = UrlConfig.MAIN_HOST

                        + "public/www/help.html#help_CNS";
                getHeadMethod(str_title04, 0);
                break;
            case 5:
                String str_title05 = getString(R.string.title_help_gettickets);
                url_str = UrlConfig.MAIN_HOST
                        + "public/www/help.html#help_getTicketToKnow";
                getHeadMethod(str_title05, 0);
                break;
            case 6:
                String str_title06 = AppLiveData.dpList.get(positon).getTitle();
                url_str = AppLiveData.dpList.get(positon).getUrl();
                // A relative entry is expanded against UrlConfig.detailUrl; for example "abc"
                // becomes detailUrl + "abc.html", while any value starting with "http" is used as
                // it is.
                if (!url_str.startsWith("http")) {
                    url_str = UrlConfig.detailUrl + url_str + ".html";
                }
                getHeadMethod(str_title06, 0);
                break;
        }

        if (!TextUtils.isEmpty(url_str)) {
            wb_help_single.getSettings().setJavaScriptEnabled(true);
            // Passing the current time as the cutoff makes every file modified before this call
            // eligible for deletion.
            clearCacheFolder(getCacheDir(), System.currentTimeMillis());
            wb_help_single.setWebViewClient(new MyWebViewClient());
            wb_help_single.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    System.out.println("进度---->" + newProgress);
                    index_progressBar.setProgress(newProgress);
                    if (newProgress >= 100) {// 读取网页完成
                        index_progressBar.setVisibility(View.GONE);
                        try {
                            progressDialog.dismiss(getResources().getString(R.string.tip_web_loading));
                            // Runs a script that hides the page's element with id "header" through
                            // the page's own $ function; any exception from the dialog or the
                            // script is caught and printed.
                            wb_help_single.loadUrl("javascript:$(\"#header\").hide()");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

            wb_help_single.loadUrl(url_str);
            progressDialog.show(getResources().getString(R.string.tip_web_loading));
        }

    }

    @Override
    public void setListenerAction(View v) {

    }

    @Override
    protected void onDestroy() {
        if (wb_help_single != null) {
            wb_help_single.destroy();
            wb_help_single = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly instead of stepping back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Values 0 and 1 both set the same title with a back icon; any other value leaves the title
     * unchanged.
     */
    private void getHeadMethod(String str_title, int headview) {
        switch (headview) {
            case 1:
            case 0:
                setTitle(str_title, R.drawable.back, 0);
                break;
        }
    }

    /**
     * 清除缓存
     */
    private int clearCacheFolder(File dir, long numDays) {
        // Counts only successful deletions of files and directories across the whole tree.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            // If listing fails and throws, the exception is caught and the count so far is
            // returned.
            try {
                for (File child : dir.listFiles()) {
                    // Subdirectories are emptied first so that the directory itself can then pass
                    // the delete below; if any child survives, that delete fails and is not
                    // counted.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // Returning false lets the WebView load every link itself, so navigation stays inside
            // this screen.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // url_str is overwritten with the bundled error page, and the loading dialog is
            // dismissed because the progress callback may not reach 100 for the failed page.
            url_str = "file:///android_asset/loaderror.html";
            wb_help_single.loadUrl(url_str);
            try {
                progressDialog.dismiss(getResources().getString(R.string.tip_web_loading));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
