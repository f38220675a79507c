/*
 * Reports whether the active network is connected.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class CheckNetworkStateUtil {

	/**
	 * @return 有可用网络时为 true
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network returns false.
		return info != null && info.isConnected();
	}
}
