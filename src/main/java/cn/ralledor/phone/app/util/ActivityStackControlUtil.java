/*
 * Finishes or forgets activities recorded in the shared BaseActivity.activitys list.
 */
package cn.ralledor.phone.app.util;

import android.app.Activity;

import cn.ralledor.phone.app.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 界面栈管理：打开的界面记在 BaseActivity.activitys 中
 */
public class ActivityStackControlUtil {

	public static void remove(Activity activity) {
		BaseActivity.activitys.remove(activity);
	}

	/**
	 * 结束程序：关闭所有打开的界面
	 */
	public static void finishProgram() {
		// Iterates over a copy, so the list can change while activities finish without disturbing
		// the loop.
		for (Activity activity : new ArrayList<Activity>(BaseActivity.activitys)) {
			activity.finish();
		}
		BaseActivity.activitys.clear();
	}
}
