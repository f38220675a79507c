/*
 * Process-wide stack of activities: screens add and remove themselves, and finishActivities pops
 * from the most recently added end.
 */
package com.melvitix.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付SDK的Activity栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Lazy singleton with synchronized creation; the list itself has no locking.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 结束全部支付页面 */
	public void finishAll() {
		finishActivities(activities.size());
	}

	/** 结束栈顶的count个页面 */
	public void finishActivities(int count) {
		// Stops early when the list empties, so a count above the size finishes everything, and a
		// count of 0 or less does nothing. With A, B and C added, finishActivities(2) finishes C,
		// then B.
		for (int i = 0; i < count && !activities.isEmpty(); i++) {
			Activity activity = activities.remove(activities.size() - 1);
			// Skips finish for activities that are already finishing; each one is removed from the
			// list either way.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
