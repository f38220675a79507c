// Stand-in of the Baidu map SDK's overlay description (BaiduMap.addOverlay).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
