/*
 * Shows a Baidu map and places a marker at a station whose long name is read from AppLiveData when
 * the activity is created. onCreate sets the layout, gets the map, creates a GeoCoder, attaches
 * MyListener and starts the forward geocode. The asynchronous result arrives in MyListener: on
 * success it clears the map, adds a marker, centres the map on the point and shows the coordinates
 * in a toast; on failure it shows a not-found toast. The lifecycle methods forward resume, pause
 * and destroy to the MapView, and onDestroy also releases the GeoCoder.
 */
package cn.ralledor.phone.coach.ticket.ui;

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

public class BMapActivity extends Activity  {
	
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	public boolean m_bKeyRight = true;
	private String stationLongName,stationDataCity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmap);
		// Both values are copied once at creation, so later changes to the static AppLiveData
		// fields do not affect this screen.
		stationDataCity = AppLiveData.StationDataCity;
		stationLongName = AppLiveData.StationLongName;

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mSearch = GeoCoder.newInstance();
		// The listener is attached before geocode is called so that the result has a receiver.
		mSearch.setOnGetGeoCodeResultListener(new MyListener());
		mSearch.geocode(geoCodeOption());	
	
	}

	/** What is looked up: the station by its long name alone (the city is left empty). */
	protected GeoCodeOption geoCodeOption() {
		return new GeoCodeOption().city("" ).address(stationLongName);
	}
	@Override
	protected void onDestroy() {
		// The map view and the geocoder are released before super.onDestroy, which is the order
		// the Baidu SDK lifecycle calls follow.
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

	public class MyListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// A null result and any error code other than NO_ERROR both lead to the not-found
			// toast.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR ) {
				// Clearing first keeps only one station marker on the map.
				mBaiduMap.clear();					
				mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())	.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));							
				// %f prints six decimals, for example 22.816700 for the latitude.
				String strInfo = String.format("纬度：%f 经度：%f",
						result.getLocation().latitude, result.getLocation().longitude);
				Toast.makeText(BMapActivity.this, strInfo,Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(BMapActivity.this, "抱歉，未能找到结果",Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {		}
	}
 
}
