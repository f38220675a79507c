/*
 * Downloads one URL to a file and reports through a Handler with message codes: 101 carries the
 * remote length, 102 each new whole percent, 103 the finished File and 104 a failure.
 * getTotalLenth makes a blocking connection to learn the length and stores it.
 * startMultiThreadDownload refuses to start only when that stored value is -1; before any lookup
 * the field is 0, so the check passes. cancelHttpU stops the download started last.
 */
package cn.ralledor.phone.app.service;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import cn.ralledor.phone.app.util.Logger;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  下载类
 * 
 */
public class MultiThreadDownloadUtils {
	private String url;
	/**
	 * Holds -1 after a failed lookup and 0 until getTotalLenth runs.
	 */
	private int remoteFileLength;
	private Handler mHandler;
	private HttpHandler myHttpu;
	private ProgressBar myPg;

	/**
	 * @param url
	 *            ：目标文件url
	 * @param hd
	 *            ：用来发送message的handler
	 */
	public MultiThreadDownloadUtils(String url, Handler hd) {
		this.url = url;
		this.mHandler = hd;
	}

	/**
	 * 从服务器获取file长度并发送到handler
	 */
	public void getTotalLenth() {
		remoteFileLength = getRemoteFileLength(url);
		Message msg = Message.obtain();
		msg.what = 101;
		msg.obj = remoteFileLength;
		mHandler.sendMessage(msg);
	}

	/**
	 * 开始下载
	 * 
	 * @param dir 保存路径
	 * @param pg 进度条
	 */
	public void startMultiThreadDownload(String dir, ProgressBar pg) {
		// 下载
		myPg = pg;
		if (remoteFileLength == -1) {
			Logger.f("获取远程文件长度失败.");
			return;
		} else {
			RequestParams params = new RequestParams();
			params.addHeader("Accept-Encoding", "identity");
			HttpUtils http = new HttpUtils();
			myHttpu = http.download(url, dir, params, true,
					true, new RequestCallBack<File>() {
						// Last percent sent to the handler, starting at 0.
						private int precent;

						@Override
						public void onStart() {
							Logger.f("开始下载");
							myPg.setMax(100);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							// Multiplies before dividing so the long math keeps whole percents:
							// 512 of 2048 bytes gives 51200 / 2048 = 25.
							int currentPrecent = (int) (100 * current / total);
							myPg.setProgress(currentPrecent);
							precent = updateNotification(precent,
									currentPrecent);

						}

						@Override
						public void onFailure(HttpException error, String msg) {

							mHandler.sendEmptyMessage(104);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							File pathFile = responseInfo.result;
							Message msg = Message.obtain();
							msg.what = 103;
							msg.obj = pathFile;
							mHandler.sendMessage(msg);

						}

					});

		}
	}

	/**
	 * 百分比变化时发送进度消息
	 * 
	 * @param precent 上次发送的百分比
	 * @param currentPrecent 当前容量百分比
	 * @return 最新发送的百分比
	 */
	private int updateNotification(int precent, int currentPrecent) {
		// Sends only when the percent has risen by at least one, e.g. from 24 to 25, so repeated
		// callbacks at 25 send nothing more.
		if (currentPrecent - precent >= 1) {
			precent = currentPrecent;
			Message msg = Message.obtain();
			msg.what = 102;
			msg.obj = currentPrecent;
			mHandler.sendMessage(msg);
		}
		return precent;
	}

	public void cancelHttpU() {
		if (myHttpu != null) {
			myHttpu.cancel(true);
		}
	}

	/**
	 * 获取远程文件长度
	 * 
	 * @return 文件长度，失败时为-1
	 */
	private int getRemoteFileLength(String filePath) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(filePath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the server sends no length, which callers treat
				// the same as a failed lookup.
				int lenth = conn.getContentLength();
				return lenth;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, including the early return of the length.
				conn.disconnect();
			}
		}
		return -1;
	}

}
