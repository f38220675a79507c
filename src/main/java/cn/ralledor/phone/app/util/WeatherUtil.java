/*
 * Looks up a numeric code for a city name in a local database and, when one is found, requests
 * weather data for it, logging the outcome without returning it. All state is static: getIntance
 * stores the name and context, creates a new NetDataInteraction and runs the lookup, so getWeather
 * needs getIntance to have run first.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;

import cn.ralledor.phone.coach.ticket.dataoperate.ChinaAreaSqliteHandler;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

public class WeatherUtil {
	
	public static WeatherUtil wul;
	
	private static NetDataInteraction ndi;
	
	static String nameOfCity;
	
	static String codeOfCity;
	
	static Context mContext;
	
	public static WeatherUtil getIntance(Context context,String con){
		nameOfCity = con;
		
		mContext = context;
		if(wul==null){
			wul = new WeatherUtil();
		}
		ndi = new NetDataInteraction();
		cityCode(nameOfCity);
		return wul;
	}
	
	
	public String getTemp(){
		return null;
	}
	
	
	/**
	 * Always returns null; the response text reaches only the log, through netSuccessHanle.
	 */
	public static String getWeather(int codeOfCit){
		// The system property gxphone.weather.data points the request elsewhere (tests: the stand-in server).
		String url =System.getProperty("gxphone.weather.data", "http://m.weather.com.cn/data/")+codeOfCit+".html";
		ndi.sendRequestRunnable(0,url,null,new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				Logger.f("没有找到城市的code");
			}
			
			@Override
			public void netSuccessHanle(String s) {
				Logger.f("没有找到城市的code:    "+s);
			}
			
			@Override
			public void netBefore() {
				Logger.f("开始找到城市的code");
			}
		});
		return null;
	}
	
	
	/**
	 * getCodeOfCity returning 0 counts as not found, so no request is sent in that case.
	 */
	private static int cityCode(String con) {
		ChinaAreaSqliteHandler handler = new ChinaAreaSqliteHandler(mContext, false);
		
		int codeOfCity = handler.getCodeOfCity(con);
		
	    Logger.f(codeOfCity);
		
		if(codeOfCity!=0){
			getWeather(codeOfCity);
		}
		
		return codeOfCity;
	}

}
