// Stand-in of the Baidu location SDK's listener: LocationClient reports its fixes here (main thread).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
