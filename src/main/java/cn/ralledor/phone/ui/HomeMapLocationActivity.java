/*
 * Map screen whose geocode query uses the home page's start city.
 */
package cn.ralledor.phone.ui;

import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.ui.BMapActivity;

import com.baidu.mapapi.search.geocode.GeoCodeOption;

/**
 * 首页地图：在百度地图上标出首页当前的出发城市（定位或选择的城市）
 */
public class HomeMapLocationActivity extends BMapActivity {

	@Override
	protected GeoCodeOption geoCodeOption() {
		String cityName = AppLiveData.cityMessage.getStartname();
		// The city name serves as both city and address, so the geocoder resolves the city itself
		// rather than a street.
		return new GeoCodeOption().city(cityName).address(cityName);
	}
}
