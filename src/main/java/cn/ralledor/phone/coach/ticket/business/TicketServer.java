/*
 * Sends coach-ticket requests (schedule search, schedule detail, purchase check, continuing an
 * order, pre-order bus and insurance data, route stations) through one shared NetDataInteraction
 * and turns the JSON replies into lists, maps or beans for the caller's Handler. Each public
 * method packs its arguments into name/value pairs and passes them to a protected overload, which
 * registers the callbacks. In most requests netBefore shows a dialog, noDataHanle dismisses it and
 * shows a network-error toast, and netSuccessHanle dismisses it, parses the reply and posts a
 * Message with what 3, or reports failure with code 4. The schedule search keeps its departure
 * date in a field so the parser can stamp it on each result.
 */
package cn.ralledor.phone.coach.ticket.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.ticket.bean.RouteStation;
import cn.ralledor.phone.coach.ticket.bean.SellTimer;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.dataoperate.Ticket;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于进行客运车票服务
 * 
 */
public class TicketServer extends Ticket {
	
	/**
	 * One instance serves every request this object sends, so cancel() and the isCancelled checks
	 * in the callbacks refer to whichever request it is running.
	 */
	private NetDataInteraction ndi = new NetDataInteraction();
	
	/**
	 * Departure date of the latest search. It is read by the protected searchScheduler and by
	 * netIsOkHandleSearchScheduler, which copies it into every WebScheduleVo.
	 */
	private  String departdate1 ;

	/**
	 * 
	 * 班次查询
	 */
	public void searchScheduler(String departdate, String departcityid, String netname, String netaddress,
			String reachstationname, BaseHandler<List<Object>> handler) {
		// This date is stored on the instance and stamped on every parsed schedule. It must be set
		// before the protected overload runs, which keeps it for its own response.
		departdate1 = departdate ;
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		params.add(new BasicNameValuePair("departdate", departdate)) ;
		params.add(new BasicNameValuePair("departcityid", departcityid)) ;
		params.add(new BasicNameValuePair("reachstationname", reachstationname)) ;
		// The BaseHandler is passed on as a plain Handler, and the reply arrives there as a
		// Message.
		this.searchScheduler(params, handler) ;
	}

	@Override
	protected void searchScheduler(List<NameValuePair> list,final Handler handler){
		// Captures the field when the request is sent, so the callback can restore this request's
		// date even if another search has changed the field in the meantime.
		final String departdate = departdate1 ;
		System.out.println("URl:"+UrlConfig.HOST+"schedule/searchscheduler/0") ;
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"schedule/searchscheduler/0",list,
				new NetDataHandle() {
			@Override
			public void noDataHanle() {
				// The same text is passed to dialogShow in netBefore, so the show and dismiss
				// calls name the same dialog.
				dialogDismiss(handler, "\u73ed\u6b21\u67e5\u8be2\u4e2d");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, "\u73ed\u6b21\u67e5\u8be2\u4e2d");
				// A cancelled request still gets its dialog dismissed above, but its reply is
				// neither parsed nor posted.
				if (!ndi.isCancelled()) {
					try {
						List<Object> object;
						// The restore and the parse run as one step under the object's lock, so a
						// response's schedules get the date captured for its own request, not a
						// date set by another response handled at the same time.
						synchronized (TicketServer.this) {
							departdate1 = departdate ;
							object = netIsOkHandleSearchScheduler(data, handler);
						}
						// The posted list holds one SellTimer per station first, and the schedule
						// list as its last element.
						Message msg = Message.obtain() ;
						msg.obj = object ;
						msg.what = 3 ;
						handler.sendMessage(msg) ;
					} catch (Exception e) {
						e.getMessage() ;
						e.printStackTrace() ;
						// Any parse failure, including JSONException and errors from the
						// departtime substring, ends here and reports the raw reply with code 4.
						failMessageHanle(handler, data, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "\u73ed\u6b21\u67e5\u8be2\u4e2d");
			}
		});
	}
	
	/**
	 * 班次详情查询
	 */
	public void schedulerinfo() {
		
	}
	
	
	@Override
	protected void schedulerinfo(List<NameValuePair> list,final Handler handler){
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"schedule/schedulerinfo/0",list,
				new NetDataHandle() {
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "\u73ed\u6b21\u8be6\u60c5\u67e5\u8be2\u4e2d");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, "\u73ed\u6b21\u8be6\u60c5\u67e5\u8be2\u4e2d");
				if(!ndi.isCancelled()){
					try{
						// netIsOkHandleSchedulerinfo wraps any JSON error in a RuntimeException,
						// which the catch below turns into failure code 4.
						Object object = netIsOkHandleSchedulerinfo(data, handler);
						Message msg = Message.obtain() ;
						msg.obj = object ;
						msg.what = 3 ;
						handler.sendMessage(msg) ;
					}catch (Exception e) {
					    failMessageHanle(handler, data, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "\u73ed\u6b21\u8be6\u60c5\u67e5\u8be2\u4e2d");
			}
		});
	}

	/**
	 * 检查是否可以购票
	 */
	public void checksChedule(String vipid,String netname,String netaddress,String scheduleid,BaseHandler<HashMap<String, String>>handler) {	
		// The user id sent to the server comes from the vipid argument.
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		params.add(new BasicNameValuePair("userid", vipid)) ;
		params.add(new BasicNameValuePair("netname", netname)) ;
		params.add(new BasicNameValuePair("netaddress", netaddress)) ;
		params.add(new BasicNameValuePair("scheduleid", scheduleid));
		this.checksChedule(params, handler) ;
	}
	@Override
	protected void checksChedule(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"applyorder/checkschedule",list,
				new NetDataHandle() {
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "\u6b63\u5728\u67e5\u8be2\u73ed\u6b21\u72b6\u6001");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, "\u6b63\u5728\u67e5\u8be2\u73ed\u6b21\u72b6\u6001");
				if(!ndi.isCancelled()){
					try {
						// The map always holds "success", and holds "message" only for some
						// success values; see netIsOkHandleChecksChedule.
						Object object = netIsOkHandleChecksChedule(data, handler);
						Message msg = Message.obtain() ;
						msg.obj = object ;
						msg.what = 3 ;
						handler.sendMessage(msg) ;
					} catch (Exception e) {
						failMessageHanle(handler, data, 4);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "\u6b63\u5728\u67e5\u8be2\u73ed\u6b21\u72b6\u6001");
			}
		});
	}
	
	/**
	 * 继续购票
	 */
	public void continueOrder(String ordId, String userid,String scheduleid, BaseHandler<String> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		params.add(new BasicNameValuePair("orderno", ordId)) ;
		params.add(new BasicNameValuePair("ismock", "0")) ;
		params.add(new BasicNameValuePair("userid", userid)) ;
		params.add(new BasicNameValuePair("scheduleid", scheduleid)) ;
		this.continueOrder(params, handler) ;

	}
	@Override
	protected void continueOrder(List<NameValuePair> list, final Handler handler) {
		// The raw reply is handed to commitMessageHanler with codes 3 and 4, with no isCancelled
		// check and no local parsing.
		ndi.sendRequestRunnable(1,UrlConfig.HOST+"applyorder/continueorder",list,
				new NetDataHandle() {
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "\u7ee7\u7eed\u8d2d\u7968");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, "\u7ee7\u7eed\u8d2d\u7968");
				commitMessageHanler(handler, data, 3,
						4);
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "\u7ee7\u7eed\u8d2d\u7968");
			}
		});
		
	}
	public void getBaoxianInfo(String vipid, String netname,	String netaddress, String scheduleid,
			BaseHandler<HashMap<String, String>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		params.add(new BasicNameValuePair("userid", vipid)) ;
		params.add(new BasicNameValuePair("netname", netname)) ;
		params.add(new BasicNameValuePair("netaddress", netaddress)) ;
		params.add(new BasicNameValuePair("scheduleid", scheduleid));
		this.getBaoxianInfo(params, handler) ;
	}
	
	@Override
	protected void getBaoxianInfo(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"order/findpreparedata",list,
				new NetDataHandle() {
			// The dialog text is held in a field of the callback so that all three callbacks name
			// the same dialog.
			String msg = "\u5904\u7406\u4e2d";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, msg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, msg);
				try {
					Object object = netIsOkHandleGetBaoxianInfo(data, handler);
					// This local Message shadows the callback's text field msg. The field has
					// already been used by dialogDismiss above.
					Message msg = Message.obtain() ;
					msg.obj = object ;
					msg.what = 3 ;
					handler.sendMessage(msg) ;
				} catch (Exception e) {
					// On a parse failure, commitMessageHanler is called with 4 for both codes.
					commitMessageHanler(handler, data, 4, 4);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, msg);
			}
		});
	}
	
	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		// Cancels the request on the shared NetDataInteraction, which affects whichever request it
		// is currently running.
		ndi.cancel(mayInterruptIfRunning) ;
	}
	public void getRouteInfo(String mstationorgid, String departdate, String schduleid,
			BaseHandler<ArrayList<RouteStation>> handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		params.add(new BasicNameValuePair("stationorgid", mstationorgid)) ;
		params.add(new BasicNameValuePair("schedulecode", schduleid)) ;
		params.add(new BasicNameValuePair("departdate", departdate)) ;
		this.getRouteInfo(params, handler) ;
		
	}
	/**
	 * 查询线路站点
	 */
	protected void getRouteInfo(List<NameValuePair> list, final Handler handler) {
		// No dialog is shown or dismissed for this request, and a network failure only shows the
		// toast.
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"schedule/routestations",list,
				new NetDataHandle() {
			@Override
			public void noDataHanle() {
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				ArrayList<RouteStation> listRouteStation=new ArrayList<RouteStation>();
				try {
					// The reply must be a top-level JSON array. For example,
					// [{"stationname":"A","fullprice":12.5}] yields one RouteStation with name A
					// and price 12.5.
					JSONArray ja = new JSONArray(data);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						RouteStation  routeStation=new RouteStation();
						routeStation.setStationname(jo.getString("stationname"));
						routeStation.setFullprice(jo.getDouble("fullprice"));
						listRouteStation.add(routeStation);
					}
					Message msg = Message.obtain() ;
					msg.obj = listRouteStation ;
					msg.what = 3 ;
					handler.sendMessage(msg) ;
				} catch (JSONException e) {
					commitMessageHanler(handler, data, 4,
							4);
					e.printStackTrace();
				}
			}
			
			@Override
			public void netBefore() {
			}
		});
	}
	
	
	//班次查询处理数据
	@SuppressLint("SimpleDateFormat")
	private List<Object> netIsOkHandleSearchScheduler(String data, Handler handler) throws JSONException{
		// id, stationorgid, isaddschedule, islineschedule, iscansell and the prices are required.
		// getString and getLong throw JSONException when they are missing, and the caller reports
		// that as failure 4.
		List<Object> list = new ArrayList<Object>() ;
		JSONObject jsonObject = new JSONObject(data) ;

		JSONArray array = jsonObject.getJSONArray("schedules") ;
		ArrayList<WebScheduleVo> schedules = new ArrayList<WebScheduleVo>();		
		for(int i=0;i<array.length();i++){
			JSONObject jo = array.getJSONObject(i);
			 WebScheduleVo ws = new WebScheduleVo();
			    ws.setId(jo.getString("id"));
			    // Optional fields are read only after a has() check, so their setters are skipped
			    // when the key is absent.
			    if (jo.has("centerscheduleplanid")) {
			    	ws.setCenterscheduleplanid(StringUtil.getString(jo.getString("centerscheduleplanid")));
				}
			    ws.setStationorgid(jo.getLong("stationorgid"));
			    ws.setIsaddschedule(jo.getString("isaddschedule"));
			    if (jo.has("isaddrefundmsg")) {
			    	ws.setIsaddrefundmsg(jo.getString("isaddrefundmsg"));
			    }
			    ws.setIslineschedule(jo.getString("islineschedule"));
			    // org.json returns the text "null" for a JSON null, so each "null" comparison
			    // swaps in a fixed placeholder instead of showing that text.
			    if("null".equals(jo.getString("schedulecode"))){
			    	ws.setCode("\u6682\u65e0");
			    }else{
			    	ws.setCode(jo.getString("schedulecode"));
			    }
			    
			    if("null".equals(jo.getString("seattype"))){
			    	ws.setSeattype("--");
			    }else{
			    	ws.setSeattype(jo.getString("seattype"));
			    }
			    if("null".equals(jo.getString("busshortname"))){
			    	ws.setDepartstation("\u6682\u65e0");
			    }else{
			    	ws.setDepartstation(jo.getString("busshortname"));
			    }
			    if("null".equals(jo.getString("stationname"))){
			    	ws.setReachstation("\u6682\u65e0");
			    }else{
			    	ws.setReachstation(jo.getString("stationname"));
			    }
			    ws.setIscansell(jo.getString("iscansell"));
			    // If scheduletype is absent it stays unset; if it is null it becomes "--".
			    if(jo.has("scheduletype")){
			    	if(!"null".equals(jo.getString("scheduletype"))){
			    		 ws.setScheduletype(jo.getString("scheduletype"));
			    	}else{
			    		 ws.setScheduletype("--");
			    	}
				}
			 
			    // iseffective is left unset whether it is absent or null.
			    if(jo.has("iseffective")){
			    	if(!"null".equals(jo.getString("iseffective"))){
			    		 ws.setIseffective(jo.getString("iseffective"));
			    	}
				}
			    
			    // amount becomes "0.00" when it is null and stays unset when it is absent.
			    if(jo.has("amount")){
			    	if(!"null".equals(jo.getString("amount"))){
			    		 ws.setAmount(jo.getString("amount"));
			    	}else{
			    		 ws.setAmount("0.00");
			    	}
				}
			    
			    // The date comes from the request, not from the reply, so every schedule in one
			    // response shares it.
			    ws.setDepartdate(departdate1);
			    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
			    if("null".equals(jo.getString("departtime") )){
			    	ws.setDeparttime("00:00");
			    }else{
			    	try {
			    		// DateFormat.parse reads only the prefix it needs. "08:30:00" parses as
			    		// 08:30 on the epoch day, that instant in milliseconds is stored, and
			    		// substring keeps "08:30". A value shorter than five characters that still
			    		// parses makes substring throw, and the caller reports this as failure 4.
			    		ws.setPaixundepartdate(sdf1.parse(jo.getString("departtime") ).getTime());
						String departtime1 = jo.getString("departtime").substring(0, 5);
						ws.setDeparttime(departtime1);
					} catch (ParseException e) {
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
			    }
			    
			    
			    if("null".equals(jo.getString("vehicletypeval"))){
			    	ws.setBustype("--");
			    }else{
			    	ws.setBustype(jo.getString("vehicletypeval"));
			    }
			    
			    if("null".equals(jo.getString("runtime"))){
			    	ws.setRunTime("0");
			    }else{
			    	ws.setRunTime(jo.getString("runtime"));
			    }
			    if("null".equals(jo.getString("rundistance"))){
			    	ws.setRundistance("0");
			    }else{
			    	ws.setRundistance(jo.getString("rundistance"));
			    }
			    
			    Double discountprice = jo.getDouble("discountprice");
			    if (StringUtil.isNullOrEmpty(discountprice.toString())) {
			    	ws.setDiscountprice("\u6682\u65e0");
				}else{
					// Formats to two decimals; for example 12.5 gives "12.50" and 7 gives "7.00".
					ws.setDiscountprice(StringUtil.getString(new DecimalFormat("0.00").format(discountprice)));
				}
			    // The numeric discount price is stored separately from the formatted text.
			    ws.setPaixunprice(jo.getDouble("discountprice"));
			    
			    Double fullprice = jo.getDouble("fullprice");
			    ws.setPrice(new DecimalFormat("0.00").format(fullprice));
			    ws.setResidualnumber(jo.getInt("residualnumber"));
			    schedules.add(ws);
			}
		
		
		
		// Required object keyed by station org id. Each entry becomes one SellTimer.
		JSONObject objectTimer=jsonObject.getJSONObject("sellenabletimes");
		
		
 	    Iterator keys=objectTimer.keys(); //JSONObject 所有的key
 	    while (keys.hasNext()) {
 	   
			// The key must be numeric text. "123" goes through Long and back to "123", while a
			// non-numeric key throws NumberFormatException, which the caller's catch reports as
			// failure 4.
			String stationorgid_two=String.valueOf(Long.valueOf((String) keys.next()));	//key
			
			// get() throws JSONException if the re-formed key is not present in the object.
			JSONObject  jo1=(JSONObject) objectTimer.get(stationorgid_two);
			SellTimer sellTimer=new SellTimer ();
			String sellendtime = jo1.getString("sellendtime") ;
			String sellstarttime = jo1.getString("sellstarttime") ;
			// 售票时间缺失时默认全天可售
			if (TextUtils.isEmpty(sellendtime) || TextUtils.isEmpty(sellstarttime)) {
				sellendtime = "23:59:59" ;
				sellstarttime = "00:00:00" ;
			}
			// A JSON null reads as "null", and it gets the same full-day default. Both times are
			// reset even if only one of them is missing.
			if ("null".equals(sellendtime) ||
					"null".equals(sellstarttime)) {
				sellendtime = "23:59:59" ;
				sellstarttime = "00:00:00" ;
			}
			sellTimer.setSellendtime(sellendtime);
			sellTimer.setSellstarttime(sellstarttime);
			sellTimer.setBusname(jo1.getString("busname"));
			// A missing address becomes an empty string, so the getter never sees an unset value
			// from this path.
			if (jo1.has("address")) {
				sellTimer.setAddress(jo1.getString("address"));
			}else{
				sellTimer.setAddress("");
			}
			sellTimer.setBusshortname(jo1.getString("busshortname"));		
			sellTimer.setStationorgid(jo1.getLong("stationorgid"));
			list.add(sellTimer) ;
		}
		
		
		// Adding the schedules last fixes their position as the list's final element, after every
		// SellTimer.
		list.add(schedules) ;
		return list;
	}
	
	
	
	//班次详情查询处理数据
	private HashMap<String,String> netIsOkHandleSchedulerinfo(String data, Handler handler){

		// Every value is stored as text. A missing key makes getString throw, and the catch below
		// wraps that exception.
		HashMap<String,String> detailmessage = new HashMap<String, String>();
		
		try {
			JSONObject jo = new JSONObject(data);
			detailmessage.put("schedulecode", jo.getString("schedulecode"));
			detailmessage.put("stationorgid", jo.getString("stationorgid"));
			detailmessage.put("departstationval", jo.getString("departstationval"));
			detailmessage.put("departdate", jo.getString("departdate"));
			detailmessage.put("departtime", jo.getString("departtime"));
			detailmessage.put("busrankval", jo.getString("busrankval"));
			detailmessage.put("seattypeval", jo.getString("seattypeval"));
			detailmessage.put("fullprice", jo.getString("fullprice"));
			detailmessage.put("residualnumber", jo.getString("residualnumber"));

		} catch (Exception e) {
		    // On a parse error the exception is passed on, and the caller sends the failure
		    // message with code 4.
		    throw new RuntimeException(e);
		}
		return detailmessage;
	}
	/**
	 * 检查购票处理数据
	 */
	private HashMap<String,String> netIsOkHandleChecksChedule(String data, Handler handler) throws JSONException{

		HashMap<String,String> hashmap = new HashMap<String,String>();
		JSONObject jo = new JSONObject(data);
		// getString also accepts a numeric value, so 1 and "1" both give "1".
		String success = jo.getString("success");
		hashmap.put("success",success);
		// For "1" the message holds the order number; for example {"success":"1","orderno":"N"}
		// gives {success=1, message=N}. For "0" no message is stored. For any other value the
		// server's message is stored.
		if("0".equals(success)  || "1".equals(success)){
			if ("1".equals(success)) {
				hashmap.put("message",jo.getString("orderno"));
			}
		}else{
			hashmap.put("message", jo.getString("message"));
		}
		return hashmap;
	}
	
	/**
	 * 处理获取购票相关信息返回的数据
	 * @throws JSONException 
	 */
	private HashMap<String, String> netIsOkHandleGetBaoxianInfo(String data, Handler handler) throws JSONException {
		
		HashMap<String, String> hashmap=new HashMap<String, String>();
		JSONObject jo = new JSONObject(data);

		// Both keys are required; if either is missing, a JSONException goes to the caller's
		// catch.
		hashmap.put("maxpassener", jo.getString("maxpassener"));
		hashmap.put("mustbuyinsur", jo.getString("mustbuyinsur"));
		// A JSON null polylist gives a premium of "0.00" without touching preferences.
		if(!"null".equals(jo.getString("polylist"))){
			JSONArray jsonArray = jo.getJSONArray("polylist");
			if(jsonArray != null && jsonArray.length()>0){
				PreferenceHandle ph = MyApplication.getConfig();
				// A non-empty list is saved as JSON text under the preference key "polyLists"
				// before the premium is read.
				ph.setString("polyLists",jsonArray.toString());		
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject  jsonobj= jsonArray.getJSONObject(i);
					// Each pass overwrites "premium", so the last entry wins. Entries with
					// premiums "2" and "3" leave "3".
					hashmap.put("premium", jsonobj.getString("premium"));
				}
				
			}else{
				// An empty array also gives "0.00" and leaves the stored preference unchanged.
				hashmap.put("premium","0.00");
			}
			
		}else{
			hashmap.put("premium","0.00");
		}

		 // Default used when businfo has no takeways key.
		 String getTicketTypes="2";
		
		// businfo and its six fields read below are required; if any is missing, the caller gets
		// failure code 4 through commitMessageHanler.
		JSONObject jo1 = jo.getJSONObject("businfo");
        String myIsrefund=jo1.getString("isrefund");
        String myIschanging=jo1.getString("ischanging");
        String myTakewaysval=jo1.getString("takewaysval");
        String myIsinsure=jo1.getString("isinsure");
        String myTakeposition=jo1.getString("takeposition");
        String gettickettime=jo1.getString("gettickettime");
        if (jo1.has("takeways")) {
        	getTicketTypes=jo1.getString("takeways");
		} 

        
		// The businfo values are copied under keys with a "my" prefix, except takeways, which
		// keeps its own name.
		hashmap.put("myIsrefund", myIsrefund);
		hashmap.put("myTakeposition", myTakeposition);
		hashmap.put("myIschanging", myIschanging);
		hashmap.put("myTakewaysval", myTakewaysval);
		hashmap.put("myIsinsure", myIsinsure);
		hashmap.put("myGettickettime", gettickettime );
		hashmap.put("takeways", getTicketTypes);
		return hashmap;
	}
}
