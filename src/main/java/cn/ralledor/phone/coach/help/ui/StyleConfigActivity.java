/*
 * Runs a settings screen with an auto-update switch stored in preferences, a manual update check
 * and a cache-clearing confirmation. The update check goes through AppUpdateServer, which reports
 * back through the UpdateHandler callbacks; when a newer version exists, a dialog offers to
 * download the APK with MultiThreadDownloadUtils. The downloader reports size, percentage,
 * completion and failure to mHandler as messages 101 to 104. On completion the APK is installed
 * only if its package name and signer set match the running app. The showDialog and isUpdate flags
 * keep one dialog and one download at a time.
 */
package cn.ralledor.phone.coach.help.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.UpdataInfo;
import cn.ralledor.phone.app.service.MultiThreadDownloadUtils;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.util.UpdateHandler;
import cn.ralledor.phone.app.view.MyProgressDialog;
import cn.ralledor.phone.app.view.SwitchButton;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.gxapp.dataoperate.AppUpdateServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;

import com.ta.annotation.TAInject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 个性化设计界面
 */
public class StyleConfigActivity extends BaseActivity {
    @TAInject
    private TextView tv_checkupdate;
    @TAInject
    private TextView tv_wipecache;
    @TAInject
    private TextView tv_acceptinfo;
    private SwitchButton btn_autoUpdate;
    /**
     * Set when the activity object is built; gotoMainActivity measures its 3-second window from
     * here.
     */
    private long startTime = System.currentTimeMillis();
    private int versionCode;
    private String versionName;
    private TipDialog tipDialog;
    private Dialog dialog;
    private ProgressBar mProgress;
    /**
     * True while the update dialog is on screen; noteUpdate opens no second dialog while it is
     * set.
     */
    private boolean showDialog = false;
    private TextView update_tex;
    private TextView update_total;
    private boolean updateTag = false;
    /**
     * Download source for the update APK; the downloader is always built with this URL, not with
     * one taken from the update info.
     */
    public static String url = UrlConfig.HOST + "public/phoneClient/BUS365.apk";
    private MyProgressDialog myProgressDialog;
    /**
     * True from the tap on the upgrade button until the download finishes, fails or is cancelled.
     */
    private boolean isUpdate = false;
    private MultiThreadDownloadUtils downloader;

    /**
     * Runs on the thread that created the activity, so the downloader's worker threads can update
     * dialog views through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    int total = (Integer) msg.obj;
                    // total / 1024 is integer division, so it truncates to whole KB before
                    // dividing by 1024.0: 1,572,864 bytes gives 1536, then 1.50 M.
                    double totalLe = total / 1024 / 1024.0;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String form = df.format(totalLe);
                    update_total.setText("文件大小：" + form + "M");
                    // Any total under 6144 bytes (0 to 5 whole KB) formats as 0.00, so the size is
                    // shown as still being fetched.
                    if ("0.00".equals(form) || ".00".equals(form) || "0".equals(form)) {
                        update_total.setText("文件大小：正在获取中");
                    }
                    break;
                }
                case 102: {
                    int percentUp = (Integer) msg.obj;
                    update_tex.setText("已经下载：" + percentUp + "%");
                    break;
                }
                case 103: {
                    File apkFile = (File) msg.obj;
                    // Both flags are cleared on completion so a later check can open a new dialog
                    // and start a new download.
                    dialog.dismiss();
                    showDialog = false;
                    isUpdate = false;
                    // Installs only after the signature check; a file that fails it is deleted so
                    // the next attempt downloads it again.
                    if (hasAppSignature(apkFile)) {
                        installUpdate(apkFile);
                    } else {
                        apkFile.delete();
                        MyApplication.toast("安装包校验失败,请重新下载");
                    }
                    break;
                }
                case 104: {
                    dialog.dismiss();
                    showDialog = false;
                    isUpdate = false;
                    MyApplication.toast("下载失败,请检查网络设置");

                    break;
                }
            }
        }
    };


    @Override
    public void onCreateFinish() {
        setTitle("个性化设置", R.drawable.back, 0);
        // Switch starts from the onOroff preference, default on, and each change writes the new
        // state back.
        btn_autoUpdate.setChecked(config.getBoolean("onOroff", true));
        btn_autoUpdate.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                if (state) {
                    config.setBoolean("onOroff", state);
                } else {
                    config.setBoolean("onOroff", state);
                }
            }
        });

    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_checkupdate:
                // This wait dialog is closed by whichever UpdateHandler callback answers the
                // check.
                myProgressDialog = new MyProgressDialog(this);
                myProgressDialog.show("正在检查新版本，请稍后！");
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The answer arrives through handler: noteUpdate when a newer version exists,
                // equUpdate when the app is current and gotoMainActivity when the check fails.
                AppUpdateServer appUpdateServer = new AppUpdateServer(this, handler);
                appUpdateServer.updateChecked(versionName);
                break;
            case R.id.tv_wipecache:
                String description = "将删除数据缓存、非会员信息及其他信息，是否要清除缓存？";
                // Buttons and listeners match by index: the first confirms and clears the cache,
                // the second only closes the dialog.
                tipDialog = new TipDialog(this, "", description, new String[]{"确定", "取消"}, new View.OnClickListener[]{
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                tipDialog.dismiss();
                                MyApplication.cleanCach();
                                MyApplication.toast("清除缓存成功！");
                            }
                        }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tipDialog.dismiss();
                    }
                }});
                tipDialog.show();
                break;

        }
    }

    /**
     * Initialized when the activity object is built, so it is ready before onCreateFinish reads
     * the switch state.
     */
    PreferenceHandle config = MyApplication.getConfig();

    private void showUpdataDialog(UpdataInfo info) {

        // A new downloader is built each time the dialog opens; the size lookup runs on a pool
        // thread and arrives as message 101.
        downloader = new MultiThreadDownloadUtils(url, mHandler);
        ThreadPoolUntil.getInstance().run(new Runnable() {

            @Override
            public void run() {
                // 获取文件总大小，然后显示到控件上
                downloader.getTotalLenth();
            }
        });
        // The APK is written to the root of external storage under the app's display name.
        String sdpath = Environment.getExternalStorageDirectory() + "/" + this.getString(R.string.app_name) + ".apk";
        String description = info.getDescription();
        // Turns literal backslash-n sequences in the description into real line breaks.
        description = description.replace("\\n", "\n");
        String importanttip = info.getImportanttip();
        // importanttip is read as a version code; a value that is not a number leaves the default
        // 16.
        int xmlCode = 16;
        try {
            xmlCode = Integer.valueOf(importanttip);
        } catch (Exception e) {

        }
        dialog = new Dialog(this, R.style.tip_dialog_update);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogProcessBar = inflater.inflate(R.layout.tip_dialog_update, null);
        dialog.setContentView(dialogProcessBar);
        // Back presses do not close the dialog; only its buttons do.
        dialog.setCancelable(false);
        TextView tv_head = (TextView) dialog.findViewById(R.id.tv_head);
        TextView tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
        mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
        update_tex = (TextView) dialog.findViewById(R.id.update_tex);
        View tip_dialog_view = dialog.findViewById(R.id.tip_dialog_view);
        update_total = (TextView) dialog.findViewById(R.id.update_total);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
        tv_tip.setText(description);
        tv_head.setText("升级提醒");
        btn_cancel.setText("以后再说");
        btn_right.setText("现在升级");
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This guard keeps a second tap from starting another download. isUpdate is
                // cleared when the download ends or is cancelled.
                if (!isUpdate) {
                    //启动多线程去下载
                    isUpdate = true;
                    mProgress.setVisibility(View.VISIBLE);
                    downloader.startMultiThreadDownload(sdpath, mProgress);
                } else {
                    MyApplication.toast("正在升级应用");
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog = false;
                dialog.dismiss();
                // Only a running download is cancelled; closing before the download starts just
                // hides the dialog.
                if (isUpdate) {
                    downloader.cancelHttpU();
                }
                isUpdate = false;

            }
        });
        // A forced update hides the cancel button: with installed versionCode 15 and importanttip
        // 20, only the upgrade button remains.
        if (xmlCode > versionCode) {
            btn_cancel.setVisibility(View.GONE);
            tip_dialog_view.setVisibility(View.GONE);
        }
        dialog.show();
        showDialog = true;
    }

    /**
     * Returns true only when the file parses as an archive of this same package with signatures
     * and its signer set equals the installed app's signer set; comparing as sets ignores signer
     * order.
     */
    private boolean hasAppSignature(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the APK to the system package installer as a file Uri in a new task.
     */
    private void installUpdate(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private UpdateHandler handler = new UpdateHandler() {
        @Override
        public void gotoMainActivity() {
            // 检查失败（无网络或请求出错）时关闭等待框
            myProgressDialog.dismiss();
            // While less than 3 s have passed since startTime, message 10 is posted for the
            // remaining time; e.g. a failure 1200 ms after creation gives an 1800 ms delay, and
            // from 3 s on nothing is posted.
            long cutTime = System.currentTimeMillis();
            long time = startTime + 3000 - cutTime;
            if (time > 0) {
                handler.sendEmptyMessageDelayed(10, time);
            }
        }

        /**
         * 有更新 提示更新的信息
         */
        @Override
        public void noteUpdate(UpdataInfo info) {
            // showDialog blocks a second update dialog while one is open. It is cleared when the
            // dialog is dismissed.
            if (!showDialog) {//不在显示中
                myProgressDialog.dismiss();
                showUpdataDialog(info);
            }
        }

        /**
         * 不需要升级
         **/
        @Override
        public void equUpdate(UpdataInfo info) {
            // Shows the installed version name, read during the check, next to the up-to-date text
            // unless it is empty or the text null.
            myProgressDialog.dismiss();
            if (!"".equals(versionName) && !"null".equals(versionName)) {
                tv_checkupdate.setText("已经是最新版本 v" + versionName);
            } else {
                tv_checkupdate.setText("已经是最新版本 ");
            }
        }
    };


}
