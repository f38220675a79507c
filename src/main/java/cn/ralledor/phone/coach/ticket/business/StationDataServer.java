/*
 * Fetches coach-ticket location data (provinces, cities, bus stations and one station's details)
 * over the network through a single shared NetDataInteraction, and reads city names from a local
 * SQLite area database. Each network method passes a NetDataHandle whose netBefore shows a dialog,
 * whose success callback dismisses it, parses the body and posts the result to the caller's
 * Handler as message 3, or message 4 with the raw body when parsing fails. A missing body only
 * dismisses the dialog and shows a network-error toast. Because one netInteraction serves every
 * request, cancel applies to whichever request it is running, and most success callbacks check
 * isCancelled before posting.
 */
package cn.ralledor.phone.coach.ticket.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.ticket.bean.CityModel;
import cn.ralledor.phone.coach.ticket.bean.Citys;
import cn.ralledor.phone.coach.ticket.bean.StationInfo;
import cn.ralledor.phone.coach.ticket.dataoperate.ChinaAreaSqliteHandler;
import cn.ralledor.phone.coach.ticket.dataoperate.StationData;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationDataServer extends StationData{
	
	/**
	 * Shared by every request method and by cancel; its isCancelled state decides whether a
	 * finished request still posts its result.
	 */
	private NetDataInteraction netInteraction = new NetDataInteraction();

	/**
	 * Returns a fixed, newly built array without any network or database access, unlike the
	 * protected overload of the same name.
	 */
	public String[] getProvinces() {
		return new String[]{"澳门","安徽","北京市","重庆","福建","甘肃","广东","广西","贵州","海南","黑龙江","河北",
				"河南","湖北","湖南","吉林","江苏","江西","辽宁","内蒙古","宁夏","青海","山东","山西","陕西","上海","四川","台湾","天津",
				"西藏","新疆","香港","云南", "浙江" };
	}

	@Override
	protected void getProvinces(final List<NameValuePair> params, final Handler handler) {
		// The params argument is not forwarded; the province request is always sent with null
		// parameters.
		netInteraction.sendRequestRunnable(0, UrlConfig.getprovince, null, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "查询中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "查询中");
				// After cancel, the dialog is still dismissed above, but nothing is posted to the
				// handler.
				if(!netInteraction.isCancelled()){
					try {
						// A JSONException escaping both parsing passes in
						// netIsOkHandleGetProvinces lands in the catch below and becomes message 4
						// carrying the raw body.
						ArrayList<HashMap<String, String>> ret = netIsOkHandleGetProvinces(result,handler);
						Message msg = Message.obtain();
						msg.obj = ret;
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						failMessageHanle(handler, result, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "查询中");
			}
		});
	}

	/**
	 * Synchronous local read: opens the area database, copies the city names into a list and
	 * closes it before returning, so callers get a list independent of the open connection.
	 */
	public ArrayList<CityModel> getCities(Context context) throws Exception {
		ChinaAreaSqliteHandler db;
		db = new ChinaAreaSqliteHandler(context, true);
		ArrayList<CityModel> listCity  = db.getCityNames();			
		db.dbClose();
		return listCity;
	}
	
	
	@Override
	protected void getCities( final List<NameValuePair> params, final Handler handler) {
		// Unlike getProvinces, the caller's params are forwarded with the city request.
		netInteraction.sendRequestRunnable(0, UrlConfig.getcity, params, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "查询中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "查询中");
				if(!netInteraction.isCancelled()){
					try {
						ArrayList<HashMap<String, String>> ret = netIsOkHandleGetCities(result,handler);
						Message msg = Message.obtain();
						msg.obj = ret;
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						failMessageHanle(handler, result, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "查询中");
			}
		});
	}
	
	
	/**
	 * Builds the search query itself: Ismock is fixed to 1, page to 1, and findname is sent only
	 * when non-empty; for example row 20 becomes rowCount "20". It posts to the searchBusNames
	 * endpoint and parses with Gson rather than org.json.
	 */
	public void searchBusInfos(String findname,String word,int row,final BaseHandler<ArrayList<Citys>> handler) {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("Ismock", "1"));
		params1.add(new BasicNameValuePair("word", word));
		if(!TextUtils.isEmpty(findname))
		params1.add(new BasicNameValuePair("findname", findname));
		params1.add(new BasicNameValuePair("page", "1"));
		params1.add(new BasicNameValuePair("rowCount", row+""));
		netInteraction.sendRequestRunnable(0, UrlConfig.searchBusNames, params1, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "查询中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "查询中");
				// No isCancelled check happens in this callback, so a parsed result is posted even
				// after cancel.
				Gson gson = new Gson();
				try {
					// Any failure here, including a null StationInfo from an empty body making
					// si.data throw, is caught below and reported as message 4.
					StationInfo si=gson.fromJson(result, StationInfo.class);
					List<Citys> ret = si.data;
					Message msg = Message.obtain();
					msg.obj = ret;
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
					failMessageHanle(handler, result, 4);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "查询中");
			}
		});
	}
	
	
	/**
	 * Sends findname and a rowCount of 1000 to the getkeyunzhan endpoint through the protected
	 * overload, not to searchBusNames.
	 */
	@Deprecated
	public void searchBusInfos(String cityname,final BaseHandler<ArrayList<Citys>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("findname", cityname));
		params.add(new BasicNameValuePair("rowCount", "1000"));
		searchBusInfos(params, handler);
	}
	
	@Override
	protected void searchBusInfos(final List<NameValuePair> params, final Handler handler) {
		netInteraction.sendRequestRunnable(0, UrlConfig.getkeyunzhan, params, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "查询中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "查询中");
				if(!netInteraction.isCancelled()){
					try {
						// A null or empty body yields a null list, which is still posted as
						// message 3.
						ArrayList<Citys> ret = netIsOkHandleSearchBusInfos(result);
						Message msg = Message.obtain();
						msg.obj = ret;
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						failMessageHanle(handler, result, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "查询中");
			}
		});
	}

	/**
	 * Wraps the station id as the single busid parameter for the protected overload.
	 */
	public void searchBusInfoDetail(String busid,final BaseHandler<Citys> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("busid", busid));
		searchBusInfoDetail(params, handler);
	}
	
	@Override
	protected void searchBusInfoDetail(final List<NameValuePair> params, final Handler handler) {
		netInteraction.sendRequestRunnable(0, UrlConfig.searchBusInfoDetail, params, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "查询中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "查询中");
				if(!netInteraction.isCancelled()){
					try {
						Citys ret = netIsOkHandleSearchBusInfoDetail(result);
						Message msg = Message.obtain();
						msg.obj = ret;
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						failMessageHanle(handler, result, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "查询中");
			}
		});
		
	}
	
	/**
	 * Delegates to the shared netInteraction, so callbacks that check isCancelled stop posting for
	 * any request in flight.
	 */
	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		netInteraction.cancel(mayInterruptIfRunning);
	}
	
	/**
	 * 网络请求成功后
	 * @throws JSONException 
	 */
	private ArrayList<HashMap<String, String>> netIsOkHandleGetProvinces(
			String result, Handler handler) throws JSONException {
		// Rows carry either a province key or, in the fallback pass, key and message keys, so the
		// handler must check which keys each map has.
		ArrayList<HashMap<String, String>> detailmessages = new ArrayList<HashMap<String, String>>();
		try{
			
		JSONArray jsonarray = new JSONArray(result);
		for(int i=0;i<jsonarray.length();i++){
			JSONObject jo = jsonarray.getJSONObject(i);
			HashMap<String, String> detailmessage = new HashMap<String, String>();
			detailmessage.put("province", jo.getString("province"));
			detailmessages.add(detailmessage);
		}
		return detailmessages;
		}catch(Exception e){
			// Reached when an entry has no "province" key. The body is then read again as
			// key/message pairs, and a JSONException from that pass goes to the caller, which
			// reports it as message 4.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> detailmessage = new HashMap<String, String>();
				detailmessage.put("key", jsonObject.getString("key"));
				detailmessage.put("message", jsonObject.getString("message"));
				detailmessages.add(detailmessage);
			}
		}
		return detailmessages;
	}
	
	/**
	 * 网络请求成功后
	 * @throws JSONException 
	 */
	private ArrayList<HashMap<String, String>> netIsOkHandleGetCities(
			String result, Handler handler) throws JSONException {
		ArrayList<HashMap<String, String>> detailmessages = new ArrayList<HashMap<String, String>>();
		try{
			
		// The first pass needs both cityname and id in every entry; a missing key or a body that
		// is not a JSON array sends control to the fallback below.
		JSONArray jsonarray = new JSONArray(result);
		for(int i=0;i<jsonarray.length();i++){
			JSONObject jo = jsonarray.getJSONObject(i);
			HashMap<String, String> detailmessage = new HashMap<String, String>();
			detailmessage.put("cityname", jo.getString("cityname"));
			detailmessage.put("id", jo.getString("id"));
			detailmessages.add(detailmessage);
		}
		return detailmessages;
		}catch(Exception e){
			// Rereads the body as key/message entries; if this parse also fails, the JSONException
			// propagates and the caller reports message 4.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> detailmessage = new HashMap<String, String>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				detailmessage.put("key", jsonObject.getString("key"));
				detailmessage.put("message", jsonObject.getString("message"));
				detailmessages.add(detailmessage);
			}
		}
		return detailmessages;
	}
	
	/**
	 * 网络请求成功后
	 * @throws JSONException 
	 */
	private ArrayList<Citys> netIsOkHandleSearchBusInfos(String result)
			throws JSONException {
		ArrayList<Citys> detailmessages = new ArrayList<Citys>();
		// Empty and null bodies both return null instead of an empty list; the equals call is
		// written so a null result does not throw.
		if ("".equals(result) || result == null) {
			return null;
		}
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jo = jsonarray.getJSONObject(i);
				Citys detailmessage = new Citys();
				// getString throws when a key is absent, so an entry missing address,
				// stationhotline, busshortname or id fails the whole list; present but empty
				// values are replaced with the placeholder instead.
				String address = jo.getString("address");
				if(TextUtils.isEmpty(address)){
					address="暂无";
				}
				detailmessage.setAddress(address);
				if(TextUtils.isEmpty(jo.getString("stationhotline"))){
					detailmessage.setStationhotline("暂无");
				}else{
					detailmessage.setStationhotline(jo.getString("stationhotline"));
				}
				if(TextUtils.isEmpty(jo.getString("busshortname"))){
					detailmessage.setBusname("暂无");
				}else{
					detailmessage.setBusname(jo.getString("busshortname"));
				}
				// id gets no placeholder, so an empty id is kept as is.
				detailmessage.setId(jo.getString("id"));
				detailmessages.add(detailmessage);
			}
		return detailmessages;
	}
	
	@SuppressLint("SimpleDateFormat")
	private Citys netIsOkHandleSearchBusInfoDetail(String js)
			throws JSONException {
		Citys detailmessage = new Citys();
		// An empty or null body returns a Citys with no fields set, not null.
		if (js == null || "".equals(js)) {
			return detailmessage;
		}
			JSONObject jo = new JSONObject(js);
			
			detailmessage.setBusname(jo.getString("busshortname"));
			// Side effect: the full station name is stored in the global AppLiveData rather than
			// in the returned object, so later readers see the last detail parsed.
			AppLiveData.StationLongName=jo.getString("busname");
			detailmessage.setAddress(jo.getString("address"));
			detailmessage.setStationhotline(jo.getString("stationhotline"));
			// Formats in the device's default time zone, so the same timestamp can show a
			// different day on devices set to other zones.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Long updateTime;
			// updateTime must be epoch milliseconds as a string; a missing key or a value such as
			// "abc" falls back to the current time rather than failing.
			try {
				updateTime = Long.valueOf(jo.getString("updateTime"));				
			} catch (Exception e) {
				updateTime = System.currentTimeMillis();
			}
			detailmessage.setUpdateTime(sdf.format(new Date(updateTime)));
			// busroute and id are still required; if either is missing, getString throws and the
			// caller posts message 4.
			detailmessage.setBusroute(jo.getString("busroute"));
			detailmessage.setId(jo.getString("id"));//客运公司ID
		return detailmessage;
	}

	

}
