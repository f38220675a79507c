// Stand-in of the Baidu location SDK's fix: the kind of fix and the place the stand-in device reports
// (see LocationClient).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String province;
	private final String city;

	public BDLocation(int locType, String province, String city) {
		this.locType = locType;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	/** km/h; only a GPS fix has one, and the stand-in device never makes a GPS fix. */
	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}
}
