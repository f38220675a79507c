/*
 * Service that downloads one image, named by the imgURL intent extra, from the main host's images
 * path into flash1.jpg in the app files directory. On success it stores the file length under
 * UPDFILEL and copies UpdateTimeNew into UpdateTime in the Phoneparaminfo preferences. Destroying
 * the service cancels a download still in progress.
 */
package cn.ralledor.phone.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.UrlConfig;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 图片下载
 */
public class DownService extends Service {

    /**
     * Handle of the current download, kept so onDestroy can cancel it.
     */
    private HttpHandler<File> myHttpu;
    public static final String PHONEPARAMINFO = "Phoneparaminfo";
    public static final String UPDFILEL = "updfilel";
    private SharedPreferences spn;
    private SharedPreferences.Editor edit;
    /**
     * Starts empty and keeps its last value, so a restart with a null intent downloads the
     * previous image again.
     */
    private String imgURL = "";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHttpu != null) {
            myHttpu.cancel(true);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if(intent!=null){
            imgURL = intent.getStringExtra("imgURL"); //路径
        }
        RequestParams params = new RequestParams();
        // Identity encoding requests an uncompressed body, so the saved bytes are the file itself.
        params.addHeader("Accept-Encoding", "identity");
        if (!StringUtil.isNullOrEmpty(imgURL)) {
        HttpUtils http = new HttpUtils();
        // The target path is fixed, so every image is saved under the same flash1.jpg name.
        myHttpu = http.download(UrlConfig.MAIN_HOST+"public/www/images/" + imgURL, getApplicationContext().getFilesDir().getAbsolutePath() + "/flash1.jpg", params, true,
                true, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        System.out.println("下载成功" + getApplicationContext().getFilesDir().getAbsolutePath());
                        long length = responseInfo.result.length();
                        spn = getSharedPreferences(PHONEPARAMINFO, 0);
                        String updatetime = spn.getString("UpdateTimeNew",
                                "");
                        edit = spn.edit();
                        edit.putLong(UPDFILEL, length);
                        // UpdateTime takes the pending UpdateTimeNew value only after a successful
                        // download, so a failed download leaves the old time in place.
                        edit.putString("UpdateTime", updatetime);
                        edit.commit();
                        System.out.println("length===================" + length);
                        // Reads the stored length back after commit, only to log it.
                        long long1 = spn.getLong(UPDFILEL, 0);
                        System.out.println("long1===================" + long1);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("下载失败" + error.getMessage() + error.toString());
                    }
                });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
