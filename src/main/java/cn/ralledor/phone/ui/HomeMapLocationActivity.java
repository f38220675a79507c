package cn.ralledor.phone.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 首页地图：在百度地图上标出首页当前的出发城市（定位或选择的城市）
 */
public class HomeMapLocationActivity extends Activity {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmap);
		String cityName = AppLiveData.cityMessage.getStartname();

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					mBaiduMap.clear();
					mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
					String strInfo = String.format("纬度：%f 经度：%f",
							result.getLocation().latitude, result.getLocation().longitude);
					Toast.makeText(HomeMapLocationActivity.this, strInfo, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(HomeMapLocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});
		mSearch.geocode(new GeoCodeOption().city(cityName).address(cityName));
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
}
