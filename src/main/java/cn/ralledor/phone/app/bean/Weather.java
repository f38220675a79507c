/*
 * A forecast is a list of per-day entries, each holding the day, low, high and weather as public
 * strings.
 */
package cn.ralledor.phone.app.bean;

import java.util.List;

/**
 * 天气预报结果
 */
public class Weather {
	public List<WeatherFuture> result;

	/**
	 * 一天的天气
	 */
	public static class WeatherFuture {
		public String days;
		public String temp_low;
		public String temp_high;
		public String weather;
	}
}
