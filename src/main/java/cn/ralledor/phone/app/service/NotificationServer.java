/*
 * Bound service that keeps a title-to-content map created in onCreate and hands it out through
 * MIbinder, so every bound client reads and changes the same map.
 */
package cn.ralledor.phone.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class NotificationServer extends Service {
	private Map<String, String> titleAndContent;

	public class MIbinder extends Binder {
		public Map<String, String> getNoticationContent() {
			return getTitleAndContent();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but all of them return the one shared map.
		return new MIbinder();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		titleAndContent = new HashMap<String, String>();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public Map<String, String> getTitleAndContent() {
		return titleAndContent;
	}
}
