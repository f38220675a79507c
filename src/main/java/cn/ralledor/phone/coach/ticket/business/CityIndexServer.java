/*
 * Runs the coach ticket lookups for cities and stations over HTTP and hands the parsed results to
 * an Android Handler. Each public method packs its arguments into name-value pairs and passes them
 * to a protected overload. That overload sends the request through the one shared
 * NetDataInteraction, with a NetDataHandle callback. The callback calls dialogShow before the
 * request and dialogDismiss on every outcome, and calls toastNetError when no data arrives. On
 * success it parses the body and posts a Message with what 3 and the list, or calls
 * failMessageHanle with what 4 and the raw body if parsing fails.
 */
package cn.ralledor.phone.coach.ticket.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.OpenTraffic;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.dataoperate.CityIndex;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市信息后台交互类
 */
public class CityIndexServer extends CityIndex {
	/**
	 * Shared by every request this object sends. cancel() acts on it, but only the start-city
	 * callback reads its isCancelled state.
	 */
	private NetDataInteraction ndi = new NetDataInteraction();

	/**
	 * @description 查询出发城市
	 * @param cityName
	 * @param handler
	 *            成功时 what值 :3; obj:list
	 */
	public void checkStartCity(String cityName, String page, String rowCount, final BaseHandler<List<CityMessage>> handler) {
		// Sends word, page and rowCount from the caller, plus a fixed email parameter that is
		// added on every call.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nam = new BasicNameValuePair("word", cityName);
		NameValuePair nam1 = new BasicNameValuePair("page", page);
		NameValuePair nam2 = new BasicNameValuePair("rowCount", rowCount);
		NameValuePair nam3 = new BasicNameValuePair("email", "user@mail.example");
		params.add(nam);
		params.add(nam1);
		params.add(nam2);
		params.add(nam3);
		// The BaseHandler is passed where a Handler is expected, so it is a Handler subtype and
		// receives the what 3 or what 4 Message directly.
		checkStartCity(params, handler);
	}

	@Override
	protected void checkStartCity(List<NameValuePair> params, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.checkStartCity, params, new NetDataHandle() {

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "出发城市查询中");
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String backObj) {
				// The dialog is dismissed before the cancellation check, so a cancelled request
				// still closes it but posts no Message at all.
				dialogDismiss(handler, "出发城市查询中");
				List<CityMessage> cityList = null;
				// This is the only callback that checks for cancellation. The other lookups post
				// their result even after cancel().
				if (!ndi.isCancelled()) {
					try {
						// Any element missing one of the keys the parser reads throws
						// JSONException, which drops the whole list and reports what 4 instead.
						cityList = netIsOkHandleCheckStartCity(backObj, handler);
						Message message = Message.obtain();
						message.obj = cityList;
						message.what = 3;
						handler.sendMessage(message);
					} catch (JSONException e) {
						failMessageHanle(handler, backObj, 4);
					}
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, "出发城市查询中");
			}
		});
	}

	/**
	 * @description 查询热点城市
	 * @param handler
	 *            成功时 what值 :3; obj:list
	 */
	public void checkHotCityStart(String page, String rowCount, final BaseHandler<List<CityMessage>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nam1 = new BasicNameValuePair("page", page);
		NameValuePair nam2 = new BasicNameValuePair("rowCount", rowCount);
		params.add(nam1);
		params.add(nam2);
		// Unlike checkStartCity, only page and rowCount are sent; no search word is included.
		checkHotCityStart(params, handler);
	}

	@Override
	protected void checkHotCityStart(List<NameValuePair> params, final Handler handler) {
		// The URL is built from MAIN_HOST, while the station lookups below build theirs from HOST.
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST + "schedule/topdepartcitys/0", params,
				new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "查询热点城市");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String backObj) {
						dialogDismiss(handler, "查询热点城市");
						List<CityMessage> cityList = null;
						try {
							// A body that is not a JSON array, or an element missing findname, id,
							// netname or netaddress, ends in the what 4 branch.
							cityList = netIsOkHandleCheckHotCity(backObj, handler);
							Message message = Message.obtain();
							message.obj = cityList;
							message.what = 3;
							handler.sendMessage(message);
						} catch (JSONException e) {
							failMessageHanle(handler, backObj, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "查询热点城市");
					}
				});
	}

	/**
	 * @param cityid
	 * @param size
	 * @param handler
	 *            成功时 what值 :3; obj:list
	 * @description 查询热点到达站
	 */
	public void checkHotCityEnd(String cityid, String page, String size, final BaseHandler<List<StationMessage>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nam = new BasicNameValuePair("cityid", cityid);
		NameValuePair nam1 = new BasicNameValuePair("page", page);
		NameValuePair nam2 = new BasicNameValuePair("size", size);
		params.add(nam);
		params.add(nam1);
		params.add(nam2);
		// The paging parameter here is named size rather than rowCount.
		checkHotCityEnd(params, handler);
	}

	@Override
	protected void checkHotCityEnd(List<NameValuePair> params, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.HOST + UrlConfig.checkReachhotStation, params,
				new NetDataHandle() {
					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "查询热点城市");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String backObj) {
						dialogDismiss(handler, "查询热点城市");
						List<StationMessage> cityList = null;
						try {
							// The body must be an object with a data field. If that field is
							// missing, getString throws JSONException and the body goes to what 4.
							JSONObject object = new JSONObject(backObj);
							String data = object.getString("data");
							// If data is null or empty, the dialog is closed but neither what 3
							// nor what 4 is sent, so the caller gets no reply.
							if (!StringUtil.isNullOrEmpty(data)) {
								Gson gson = new Gson();
								// The text of data is read by Gson as a list of StationMessage.
								// Malformed content raises JsonParseException, which is reported
								// the same way as a JSONException.
								cityList = gson.fromJson(data, new TypeToken<List<StationMessage>>() {
								}.getType());
								Message message = Message.obtain();
								message.obj = cityList;
								message.what = 3;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							failMessageHanle(handler, backObj, 4);
						} catch (JsonParseException e) {
							failMessageHanle(handler, backObj, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "查询热点城市");
					}
				});
	}

	/**
	 * @description 查询目的城市
	 * @param cityName
	 * @param startId
	 * @param handler
	 *            成功时 what值 :3; obj:list
	 */
	public void checkReachStation(String cityName, String startId, String netname, String netaddress, final BaseHandler<List<StationMessage>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nam = new BasicNameValuePair("word", cityName);
		NameValuePair nam01 = new BasicNameValuePair("cityid", startId);
		NameValuePair nam02 = new BasicNameValuePair("netname", netname);
		NameValuePair nam03 = new BasicNameValuePair("netaddress", netaddress);
		params.add(nam);
		params.add(nam01);
		params.add(nam02);
		params.add(nam03);
		checkReachStation(params, handler);
	}

	@Override
	protected void checkReachStation(List<NameValuePair> params, final Handler handler) {
		// Unlike checkReachStation2, this lookup's response is parsed by
		// netIsOkHandleCheckReachStation, which keeps only each element's name.
		ndi.sendRequestRunnable(0, UrlConfig.HOST + UrlConfig.checkReachStation, params, new NetDataHandle() {

			@Override
			public void netBefore() {
				dialogShow(handler, "目的城市查询中");
			}

			@Override
			public void netSuccessHanle(String backObj) {
				dialogDismiss(handler, "目的城市查询中");
				List<StationMessage> cityList = null;
				try {
					// Each StationMessage gets only its cityname set. No other station field is
					// filled in from this response.
					cityList = netIsOkHandleCheckReachStation(backObj, handler);
					Message message = Message.obtain();
					message.obj = cityList;
					message.what = 3;
					handler.sendMessage(message);
				} catch (JSONException e) {
					failMessageHanle(handler, backObj, 4);
				}
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "目的城市查询中");
				toastNetError();
			}
		});
	}

	/**
	 * @description 查询汽车站
	 * @param cityName
	 * @param handler
	 *            成功时 what值 :3; obj:list
	 */
	public void checkReachStation2(String cityName, String cityId, String page, String size, final BaseHandler<List<StationMessage>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nam = new BasicNameValuePair("word", cityName);
		NameValuePair nam1 = new BasicNameValuePair("cityid", cityId);
		NameValuePair nam2 = new BasicNameValuePair("page", page);
		NameValuePair nam3 = new BasicNameValuePair("size", size);
		params.add(nam);
		params.add(nam1);
		params.add(nam2);
		params.add(nam3);
		checkReachStation2(params, handler);
	}

	@Override
	protected void checkReachStation2(List<NameValuePair> params, final Handler handler) {
		System.out.println("发车站url检索：" + UrlConfig.HOST + "schedule/reachstations/0");
		ndi.sendRequestRunnable(0, UrlConfig.HOST + "schedule/reachstations/0", params, new NetDataHandle() {

			@Override
			public void netBefore() {
				dialogShow(handler, "目的城市查询中");
			}

			@Override
			public void netSuccessHanle(String backObj) {
				dialogDismiss(handler, "目的城市查询中");
				List<StationMessage> cityList = null;
				// The whole body is read directly as a JSON array of stations, with no wrapping
				// object. An empty body sends no message. A body Gson cannot read sends what 4
				// with the raw body.
				if (!StringUtil.isNullOrEmpty(backObj)) {
					Gson gson = new Gson();
					try {
						cityList = gson.fromJson(backObj, new TypeToken<List<StationMessage>>() {
						}.getType());
					} catch (JsonParseException e) {
						// The early return keeps a failed parse from also posting a what 3 Message
						// with a null list.
						failMessageHanle(handler, backObj, 4);
						return;
					}
					Message message = Message.obtain();
					message.obj = cityList;
					message.what = 3;
					handler.sendMessage(message);
				}
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "目的城市查询中");
				toastNetError();
			}
		});
	}

	/**
	 * @description 已开通城市
	 * @param handler
	 *            成功时 what值 :3; obj:list
	 */
	@Override
	public void checkOpenTrafficInfo(final Handler handler) {
		// No parameters are sent. The result is a list with one OpenTraffic per province, built by
		// netIsOkHandleCheckOpenInfo.
		ndi.sendRequestRunnable(0, UrlConfig.openTrafficUrl, null, new NetDataHandle() {
			@Override
			public void netBefore() {
				dialogShow(handler, "开通城市查询中");
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "开通城市查询中");
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String backObj) {
				dialogDismiss(handler, "开通城市查询中");
				ArrayList<OpenTraffic> arrayList = null;
				try {
					arrayList = netIsOkHandleCheckOpenInfo(backObj);
					Message message = Message.obtain();
					message.obj = arrayList;
					message.what = 3;
					handler.sendMessage(message);
				} catch (JSONException e) {
					failMessageHanle(handler, backObj, 4);
				}
			}
		});
	}

	/** 按省份查询已开通客运站 */
	public void checkOpenTrafficDetailInfo(String province, final BaseHandler<ArrayList<OpenTraffic>> baseHandler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair ids1 = new BasicNameValuePair("provinceName", province);
		params.add(ids1);
		checkOpenTrafficDetailInfo(params, baseHandler);
	}

	/**
	 * Uses the same callback shape as the other lookups, but parses the body inline instead of
	 * through a helper.
	 */
	protected void checkOpenTrafficDetailInfo(List<NameValuePair> params, final Handler baseHandler) {

		ndi.sendRequestRunnable(0, UrlConfig.openTrafficDetailUrl, params, new NetDataHandle() {

			// These fields belong to the anonymous callback, so each call to this method gets its
			// own pair. arrayList is replaced on each success, and openTraffic ends up holding the
			// last element built.
			private ArrayList<OpenTraffic> arrayList;
			private OpenTraffic openTraffic;

			@Override
			public void noDataHanle() {
				dialogDismiss(baseHandler, "已开通客运站查询中");
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String backObj) {
				dialogDismiss(baseHandler, "已开通客运站查询中");
				try {
					// The body must be a bare JSON array of objects, each with id, busname,
					// province and cityname. If any element lacks one of these, the whole result
					// is dropped with what 4 rather than skipping that element.
					JSONArray jsonArray = new JSONArray(backObj);
					arrayList = new ArrayList<OpenTraffic>();

					for (int i = 0; i < jsonArray.length(); i++) {
						openTraffic = new OpenTraffic();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						openTraffic.setId(jsonObject.getString("id"));
						openTraffic.setBusname(jsonObject.getString("busname"));
						openTraffic.setProvince(jsonObject.getString("province"));
						openTraffic.setCityname(jsonObject.getString("cityname"));
						arrayList.add(openTraffic);
					}

					Message message = Message.obtain();
					message.obj = arrayList;
					message.what = 3;
					baseHandler.sendMessage(message);

				} catch (JSONException e) {
					failMessageHanle(baseHandler, backObj, 4);
				}
			}

			@Override
			public void netBefore() {
				dialogShow(baseHandler, "已开通客运站查询中");
			}
		});
	}

	/**
	 * @description 结束查询
	 */
	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		// Cancels through the shared NetDataInteraction, so it applies to whichever request that
		// object is currently running.
		ndi.cancel(mayInterruptIfRunning);
	}

	/**
	 * @Description 查询出发城市 (需要匹配Json)
	 * @param backObj
	 * @param handler
	 * @return List<CityMessage>
	 * @throws JSONException
	 */
	private List<CityMessage> netIsOkHandleCheckStartCity(String backObj, Handler handler) throws JSONException {
		// Each array element must carry findname, id, netname, netaddress, find_quanpin,
		// find_jianpin and province. get() throws JSONException if any is missing, and the caller
		// turns that into what 4.
		List<CityMessage> citys = new ArrayList<CityMessage>();
		JSONArray jsonObject = new JSONArray(backObj);
		for (int i = 0; i < jsonObject.length(); i++) {
			JSONObject jsoncityname = jsonObject.getJSONObject(i);
			CityMessage csr = new CityMessage();
			csr.setStartname(jsoncityname.get("findname").toString());
			csr.setCitycode(jsoncityname.get("id").toString());
			String url = jsoncityname.get("netname").toString();
			// Falls back to MAIN_HOST when StringUtil.isNullOrEmpty accepts the value. For
			// example, an element with netname "" gets url set to MAIN_HOST, while a non-empty
			// netname is kept as is.
			if (StringUtil.isNullOrEmpty(url)) {
				url = UrlConfig.MAIN_HOST;
			}
			csr.setUrl(url);
			csr.setIP(jsoncityname.get("netaddress").toString());
			csr.setQp(jsoncityname.get("find_quanpin").toString());
			csr.setJp(jsoncityname.get("find_jianpin").toString());
			csr.setSf(jsoncityname.get("province").toString());
			citys.add(csr);
		}
		return citys;
	}

	/**
	 * @Description 热门城市查询 (需要匹配Json)
	 * @param backObj
	 * @param handler
	 * @return List<CityMessage>
	 * @throws JSONException
	 */
	private List<CityMessage> netIsOkHandleCheckHotCity(String backObj, Handler handler) throws JSONException {

		// Reads the same array shape as the start-city parser but sets only four fields. netname
		// is stored without the MAIN_HOST fallback.
		List<CityMessage> citys = new ArrayList<CityMessage>();
		JSONArray jsonObject = new JSONArray(backObj);
		for (int i = 0; i < jsonObject.length(); i++) {
			JSONObject jsoncityname = jsonObject.getJSONObject(i);
			CityMessage csr = new CityMessage();
			csr.setStartname(jsoncityname.get("findname").toString());
			csr.setCitycode(jsoncityname.get("id").toString());
			csr.setUrl(jsoncityname.get("netname").toString());
			csr.setIP(jsoncityname.get("netaddress").toString());
			citys.add(csr);
		}
		return citys;
	}

	/**
	 * @Description 目的城市查询 (需要匹配Json)
	 * @param backObj
	 * @param handler
	 * @return List<StationMessage>
	 * @throws JSONException
	 */
	private List<StationMessage> netIsOkHandleCheckReachStation(String backObj, Handler handler) throws JSONException {
		List<StationMessage> stations = new ArrayList<StationMessage>();
		JSONArray jsonObject = new JSONArray(backObj);
		for (int i = 0; i < jsonObject.length(); i++) {
			JSONObject jsoncityname = jsonObject.getJSONObject(i);
			StationMessage sm = new StationMessage();
			sm.setCityname(jsoncityname.get("name").toString());
			stations.add(sm);
		}
		return stations;
	}

	/**
	 * @Description 已开通城市查询
	 * @param backObj
	 * @return ArrayList<OpenTraffic>
	 * @throws JSONException
	 */
	public ArrayList<OpenTraffic> netIsOkHandleCheckOpenInfo(String backObj) throws JSONException {
		// Expects an object holding a provinces array of names and a citys array of objects, each
		// with province and cityname; if either array is missing, JSONException is thrown.
		JSONObject jo = new JSONObject(backObj);
		JSONArray jsonArray1 = jo.getJSONArray("citys");
		JSONArray jsonArray = jo.getJSONArray("provinces");
		ArrayList<OpenTraffic> arrayList1 = new ArrayList<OpenTraffic>();
		// Matches each province against every city, so the work grows with provinces times cities.
		// For example, provinces [A, B] with citys A:x, B:y, A:z gives A with [x, z], then B with
		// [y].
		for (int i = 0; i < jsonArray.length(); i++) {
			OpenTraffic openTraffic = new OpenTraffic();
			String jo1 = jsonArray.getString(i);
			openTraffic.setProvince(jo1);
			ArrayList<String> chengshi = new ArrayList<String>();
			for (int j = 0; j < jsonArray1.length(); j++) {
				JSONObject jo2 = jsonArray1.getJSONObject(j);
				// A province with no matching city still gets an entry with an empty list. A city
				// whose province is not in the provinces array appears nowhere in the result.
				if (jo1 != null && jo1.equals(jo2.getString("province"))) {
					chengshi.add(jo2.getString("cityname"));
				}
			}
			openTraffic.setOpenshiinfo(chengshi);
			arrayList1.add(openTraffic);
		}
		return arrayList1;
	}
}
