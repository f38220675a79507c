/*
 * Turns departure-city JSON into DepartCity objects with their business entries, and requests the
 * home notice list from the server. netIsOKSearchCity walks a "departcities" array and calls
 * getBusinessList for each city's nested entries. getHomeNoticeList goes through the shared
 * NetDataInteraction field, parses the response with Gson and posts a non-empty notice list to the
 * caller's Handler.
 */
package cn.ralledor.phone.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.bean.CityBusiness;
import cn.ralledor.phone.bean.DepartCity;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.help.bean.NoticeBean;
import cn.ralledor.phone.dataoperate.SearchCityManager;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityServer extends SearchCityManager {
	private NetDataInteraction ndi = new NetDataInteraction();
	public void SearchDepartCity(String word, String pages, String page,
			final BaseHandler<List<DepartCity>> mHandler) {
		// The pages argument goes under the "page" key and the page argument under "size", so
		// argument names and keys do not match one to one.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("word", word));
		nvps.add(new BasicNameValuePair("page", pages));
		nvps.add(new BasicNameValuePair("size", page));
	}

	/**
	 * If any of the six city keys is missing, getString throws JSONException, which escapes the
	 * method, so no partial list is returned.
	 */
	private List<DepartCity> netIsOKSearchCity(String s) throws JSONException {
		List<DepartCity> departCities = new ArrayList<DepartCity>();
		JSONObject object = new JSONObject(s);
		JSONArray dts = object.getJSONArray("departcities");
		for (int i = 0; i < dts.length(); i++) {
			JSONObject ob = dts.getJSONObject(i);
			DepartCity departCity = new DepartCity();
			departCity.setCityCode(StringUtil.getString((ob
					.getString("citycode"))));
			departCity.setCityName(StringUtil.getString((ob
					.getString("cityname"))));
			departCity.setCityJianpin(StringUtil.getString((ob
					.getString("city_jianpin"))));
			departCity.setCityQuanpin(StringUtil.getString((ob
					.getString("city_quanpin"))));
			departCity.setInitial(StringUtil.getString((ob.getString("initial"))));
			departCity.setProvince(StringUtil.getString((ob.getString("province"))));
			List<CityBusiness> citybusinessList = new ArrayList<CityBusiness>();

			// isNull is true both when "citybusiness" is absent and when it is JSON null; in
			// either case, and for an empty array, the city keeps a fresh empty list rather than
			// null.
			if (!ob.isNull("citybusiness")) {
				JSONArray citybusiness = ob.getJSONArray("citybusiness");
				if (citybusiness != null && citybusiness.length() > 0) {
					citybusinessList = getBusinessList(citybusiness);
				}
			}
			departCity.setCitybusinessList(citybusinessList);
			departCities.add(departCity);
		}
		return departCities;
	}

	/**
	 * Copies businesscode and businessname without the StringUtil wrapping used for the city
	 * fields; a missing key throws JSONException up to netIsOKSearchCity.
	 */
	private List<CityBusiness> getBusinessList(JSONArray citybusiness)
			throws JSONException {
		List<CityBusiness> citybusinessList = new ArrayList<CityBusiness>();
		for (int i = 0; i < citybusiness.length(); i++) {
			JSONObject ob = citybusiness.getJSONObject(i);
			CityBusiness business = new CityBusiness();
			business.setBusinesscode((ob.getString("businesscode")));
			business.setBusinessname((ob.getString("businessname")));
			citybusinessList.add(business);
		}

		return citybusinessList;
	}

	public void getHomeNoticeList(final Handler handler) {
		getHomeNoticeList(new ArrayList<NameValuePair>(), handler);
	}

	@Override
	protected void getHomeNoticeList(List<NameValuePair> nvps,
			final Handler handler) {
		// The URL is MAIN_HOST followed by the relative getHomeNotice path, joined with no
		// separator.
		ndi.sendRequestRunnable(0,UrlConfig.MAIN_HOST+ UrlConfig.getHomeNotice, nvps, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				
			}
			
			@Override
			public void netSuccessHanle(String s) {
				try {
					Gson gson = new Gson();
					// The body must be a top-level JSON array; a null or empty result sends
					// nothing, and any exception during parsing or sending is caught, so the
					// caller then gets no message.
					List<NoticeBean> list = gson.fromJson(s, new TypeToken<List<NoticeBean>>() {
						}.getType());
					if(list != null && list.size() > 0){
						// Message.obtain takes a pooled message; the list travels in obj and
						// receivers tell it apart by what == 1.
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void netBefore() {
				
			}
		});
	}

}
