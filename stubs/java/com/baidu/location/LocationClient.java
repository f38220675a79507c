// Stand-in of the Baidu location SDK's client: a plain stand-in device. Once started it reports a
// network fix on the main thread (then every scan span while started). The place it is at is a setting:
// setDevicePlace(province, city) or the system properties "gxphone.location.province" and
// "gxphone.location.city"; with no place set it reports a failed fix (TypeNetWorkException).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String PROVINCE_PROPERTY = "gxphone.location.province";
	public static final String CITY_PROPERTY = "gxphone.location.city";

	private static volatile String deviceProvince;
	private static volatile String deviceCity;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** Where the stand-in device is; null for both makes it report no fix. */
	public static void setDevicePlace(String province, String city) {
		deviceProvince = province;
		deviceCity = city;
	}

	private static BDLocation currentFix() {
		String province = deviceProvince != null ? deviceProvince : System.getProperty(PROVINCE_PROPERTY);
		String city = deviceCity != null ? deviceCity : System.getProperty(CITY_PROPERTY);
		if (province == null || city == null) {
			return new BDLocation(BDLocation.TypeNetWorkException, null, null);
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation, province, city);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
