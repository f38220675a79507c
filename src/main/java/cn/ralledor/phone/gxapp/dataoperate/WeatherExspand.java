/*
 * Fetches a multi-day weather forecast for a city and publishes it to AppLiveData. The city name
 * is turned into a numeric id through the local area database, and the id is POSTed with the other
 * form fields. The JSON reply is folded into one static map keyed by day, the map is assigned to
 * AppLiveData.dateWeathTmp, and message 9 then tells the main-thread Handler to refresh.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.ralledor.phone.app.bean.Weather;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.dataoperate.ChinaAreaSqliteHandler;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 天气访问
 *
 */
public class WeatherExspand{
	/**
	 * Every call shares this map and nothing clears it, so days from earlier replies stay in it
	 * and a repeated day string is overwritten by the newest reply.
	 */
	private static Map<String, String> dateWeathTmp=new HashMap<String, String>();
	/**
	 * 访问天气，用于更新AppLiveData
	 * @param context 上下文
	 * @param mHandler 主线程里的Handler，用于消息同步
	 * @param cityName 当前访问的城市
	 */
	public  static void dateWeathTmp(Context context,String cityName,final Handler mHandler) {
		ChinaAreaSqliteHandler chinaAreaSqliteHandler=new ChinaAreaSqliteHandler(context, false);
		int cityId=chinaAreaSqliteHandler.getCodeOfCity(cityName);
		Log.v("xxxxx",cityId+"");
		// The database is closed before the request is sent, because only the id is needed after
		// this point.
		chinaAreaSqliteHandler.dbClose();
		RequestParams params = new RequestParams();
		List<NameValuePair> params2=new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("app","weather.future"));
		params2.add(new BasicNameValuePair("weaid",cityId+""));
		params2.add(new BasicNameValuePair("appkey", "YOUR_APP_KEY"));
		params2.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		params2.add(new BasicNameValuePair("format", "json"));
		params2.add(new BasicNameValuePair("jsoncallback", ""));
		params.addBodyParameter(params2);
		HttpUtils httpUtils=new HttpUtils();
		/** 访问天气网站 */
		// The system property gxphone.weather.api points the request elsewhere (tests: the stand-in server).
		httpUtils.send(HttpRequest.HttpMethod.POST, System.getProperty("gxphone.weather.api", "http://api.k780.com:88/"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					Gson gson=new Gson();
					String string=arg0.result;
					Weather weather=gson.fromJson(arg0.result, Weather.class);
					List<Weather.WeatherFuture> liList=weather.result;
					// An empty or missing list skips both the publish and message 9, so the
					// Handler is notified only when at least one day arrived.
					if (liList!=null&&liList.size()>0) {
						for (Weather.WeatherFuture wf:liList) {
							// For example, temp_low 20, temp_high 28 and weather 多云 give 20~28℃, a
							// newline, then 多云 and a trailing space.
							dateWeathTmp.put(wf.days,wf.temp_low+"~"+wf.temp_high+"℃\n"+wf.weather+" ");
						}
					AppLiveData.dateWeathTmp=dateWeathTmp;
					mHandler.sendEmptyMessage(9);//通过主线程handler进行消息同步
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
}
