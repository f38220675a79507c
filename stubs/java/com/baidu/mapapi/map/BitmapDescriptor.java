// Stand-in of the Baidu map SDK's marker image: a drawable resource the MapView draws.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
