/*
 * Sends the coach-ticket payment requests (unfinished-order lookup, order cancel, gateway list,
 * pay parameters, result check and notify, JD token callback, service fee) and reports each
 * outcome to the caller's Handler. Each public method builds a list of form parameters and passes
 * it to a protected override, which sends it through the shared ndi with a NetDataHandle callback.
 * Those callbacks show a progress dialog in netBefore, dismiss it on completion, parse the reply
 * and post a Message whose what code tells success from failure. unfinishOrde may rewrite
 * UrlConfig.HOST, which later gateway, pay and notify requests read, so it should run before them.
 */
package cn.ralledor.phone.coach.order.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.bean.PayUnfinishOrder;
import cn.ralledor.phone.coach.order.dataoperate.Pay;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;
import cn.ralledor.phone.coach.ticket.bean.Ticket;
import cn.ralledor.phone.config.GlobalUrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PayServer extends Pay{
	
	/**
	 * One request helper shared by every method here, so cancel() and the isCancelled() checks act
	 * on whichever request it last started.
	 */
	private NetDataInteraction ndi=new NetDataInteraction();
	/**
	 * 获取未支付订单等信息
	 * @param currentHost
	 * @param orderId  订单号
	 * @param userId  用户id
	 * @param handler 网络请求回调
	 */
	public void unfinishOrde(final String currentHost,final String orderId,final String userId,final BaseHandler<PayUnfinishOrder> handler){
		// Besides the order number and user id, the request carries a fixed ismock flag of "0" and
		// the order token taken from AppLiveData at call time.
		final ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderId));
		list.add(new BasicNameValuePair("ismock", "0"));
		list.add(new BasicNameValuePair("userid",userId));
		list.add(new BasicNameValuePair("ordertoken",AppLiveData.orderToken));
		unfinishOrde(currentHost,list,handler);
	}
	
	/**
	 * 获取未支付订单等信息
	 * @param currentHost
	 * @param list
	 * @param handler
	 */
	@Override
	protected void unfinishOrde(final String currentHost,final List<NameValuePair> list,final Handler handler) {
		ndi.sendRequestRunnable(0, currentHost+"applyorder/payunfinishorder/0",list,new NetDataHandle() {
			String dialog="获取支付信息";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				// A reply that arrives after cancel() is dropped without dismissing the dialog or
				// posting any message.
				if(ndi.isCancelled()) return;
				dialogDismiss(handler, dialog);
				try {
					JSONObject jo = new JSONObject(responseJson);
					PayUnfinishOrder puo = new PayUnfinishOrder();
					// isEffective and amount are optional, but remaintime, netname and netaddress
					// are read with getString, so a missing one throws and goes to the failure
					// branch.
					if(jo.has("isEffective")){
						puo.setIsEffective(jo.getString("isEffective"));
					}
					if(jo.has("amount")){
						puo.setAmount(jo.getString("amount"));
					};
					puo.setRemainTime(jo.getString("remaintime"));
					String netName=jo.getString("netname");
					if(netName==null||netName.equals("")){
						netName=GlobalUrlConfig.netnamestr;
					}
					
					puo.setNetName(netName);

					String url = "http://"+netName+"/";
					if (url.length() > 15 && !(UrlConfig.HOST.equals(url))) {
						String nowurl = url;
						// A netname that already ends in "/" would give "//", so one slash is
						// trimmed before the scheme is removed.
						if (nowurl.substring(nowurl.length() - 2).equals("//")) {
							nowurl = nowurl.substring(0, nowurl.length() - 1);
						}

						if (nowurl.indexOf("http://") > -1) {
							nowurl = nowurl.substring(7, nowurl.length());
						}
						UrlConfig.HOST = nowurl;
					}
					puo.setNetAddress(jo.getString("netaddress"));
					Message m = Message.obtain();
					m.what = 3;
					m.obj = puo;
					// what 3 carries the filled PayUnfinishOrder; failures post code 4 through
					// failMessageHanle, whose returned text is also toasted.
					handler.sendMessage(m);
				} catch (JSONException e) {
					String failMessage = failMessageHanle(handler, responseJson, 4);
					 MyApplication.toast(failMessage);
				}
				
			}
			
			//initDialog
			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}

	/**
	 * 通过订单号取消订单
	 * @param currentHost
	 * @param orderId 订单id
	 * @param userId 用户id
	 * @param handler 回调接口
	 */
	public void schechCancelOrder(String currentHost,String orderId,String userId,final BaseHandler<String> handler){
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderId));
		list.add(new BasicNameValuePair("userid",userId));
		list.add(new BasicNameValuePair("ismock", "0"));
		list.add(new BasicNameValuePair("ordertoken",AppLiveData.orderToken));
		schechCancelOrder(currentHost,list, handler);
	}
	@Override
	protected void schechCancelOrder(final String currentHost, final List<NameValuePair> list,final Handler handler) {
		// The cancel outcome is decided by commitMessageHanler with 3 for success and 4 for
		// failure.
		ndi.sendRequestRunnable(1, currentHost+"applyorder/cancelorderbyorderno",list,new NetDataHandle() {
			String dialog="取消中";

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();

			}

			@Override
			public void netSuccessHanle(String responseJson) {
				dialogDismiss(handler, dialog);
				commitMessageHanler(handler, responseJson, 3, 4);
			}
			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}
	
	/**
	 * 取消订单方法
	 * @param currentHost
	 * @param orderId
	 */
	public void cancelOrder(String currentHost,String orderId,final PayHandler handler){
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderid",orderId));
		list.add(new BasicNameValuePair("ismock", "0"));
		list.add(new BasicNameValuePair("ordertoken",AppLiveData.orderToken));
		cancelOrder(currentHost,list,handler);
	}
	@Override
	protected void cancelOrder(String currentHost, List<NameValuePair> list,final Handler handler) {
		ndi.sendRequestRunnable(1, currentHost+"applyorder/cancelorder",list,new NetDataHandle() {
			String dialog = "订单已超时";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				// Unlike the other requests, a network failure here shows no toast and only posts
				// code 4.
				handler.sendEmptyMessage(4);
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				dialogDismiss(handler, dialog);
				try {
					JSONObject jo = new JSONObject(responseJson);
					// The message and success values are ignored; the call succeeds (code 3) as
					// long as both keys are present in the reply.
					jo.getString("message");
					jo.getString("success");
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					failMessageHanle(handler, responseJson, 4);
				}
			}
			
			//initDialog
			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}
	
	/**
	 * 获取手机端支付方式
	 */
	@Override
	public void getWayId(final Handler handler){
		// Reads UrlConfig.HOST when the call is made, so it targets the host unfinishOrde may have
		// just set.
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"ticket/createPhoneGetways/0", null, new NetDataHandle() {
			String dialog = "加载支付信息";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();
			}
			@SuppressWarnings("unchecked")
			@Override
			public void netSuccessHanle(String responseJson) {
				dialogDismiss(handler, dialog);
				try {
					Gson gson = new Gson();
					// Gson maps the whole reply as a JSON array of WayOfPay; any parse error is
					// caught as a generic Exception and reported with code 5.
					ArrayList<WayOfPay> arrayList = gson.fromJson(responseJson,
							new TypeToken<List<WayOfPay>>() {
							}.getType());
					Message m = Message.obtain();
					m.what = 3;
					m.obj = arrayList;
					handler.sendMessage(m);
				} catch (Exception e) {
					String failMessage = failMessageHanle(handler, responseJson, 5);
					MyApplication.toast(failMessage);
				}
			
			};
			
			//initDialog
			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
			
			
		});
	}
	
	/**
	 * 支付
	 * @param orderno
	 * @param getPayWay
	 * @param handler
	 */
	public void pay(final String orderno,final String getPayWay,final Handler handler){
		// The gateway id is the value the caller picked from the list getWayId delivered.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("gatewayid", getPayWay));
		 pay(list, handler);
	}
	/**
	 * 优惠券支付
	 * @param orderno
	 * @param couponid 优惠券id
	 * @param getPayWay
	 * @param handler
	 */
	public void pay(final String orderno,final String couponid,final String getPayWay,final Handler handler){
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("gatewayid", getPayWay));
		// Same request as the two-argument pay, with the coupon id added as an extra parameter.
		list.add(new BasicNameValuePair("couponid", couponid));
		 pay(list, handler);
	}

	@Override
	protected void pay(final List<NameValuePair> list,final Handler handler) {
		ndi.sendRequestRunnable(1,UrlConfig.HOST+"ticket/createPhoneParam/0",list,new NetDataHandle(){
			String dialog = "订单正在申请支付中,请稍候...";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				// The raw reply is logged, and since nothing is parsed it is passed unchanged as
				// m.obj for the caller to decode with PayHandler.GETPAYPARAMSSUCCESS; code 10 is
				// the failure path.
				Log.i("pay", responseJson);
				if(ndi.isCancelled()) return;
				dialogDismiss(handler, dialog);
				try {
		
					Message m = Message.obtain();
					m.what = PayHandler.GETPAYPARAMSSUCCESS;
					m.obj = responseJson;
					handler.sendMessage(m);
				} catch (Exception e) {
					String failMessage = failMessageHanle(handler, responseJson, 10);
					MyApplication.toast(failMessage);
				}
				
			}
			
			//initDialog
			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
			
			
		});
		
	}

	/**
	 * 判断用户是否支付成功
	 * @param strorder　订单号
	 * @param handler　网络回调
	 */
	public void checkTicketResult(String strorder,Handler handler){
		ArrayList<NameValuePair> list2 = new ArrayList<NameValuePair>();
		list2.add(new BasicNameValuePair("orderno", strorder));
		// An empty callback parameter is still sent; the reply may arrive wrapped in parentheses,
		// which the success handler strips.
		list2.add(new BasicNameValuePair("callback", ""));

		checkTicketResult(list2, handler);
	}
	@Override
	protected void checkTicketResult( final List<NameValuePair> list,final Handler handler) {
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"ticket/checkTicketResult/0",list,new NetDataHandle(){
			@Override
			public void noDataHanle() {
				// This check shows no dialog, so network failure only posts notifyReturnNetError.
				handler.sendEmptyMessage(PayHandler.notifyReturnNetError);	
				
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				// Removes every "(" and ")" in the text, including any inside string values, so a
				// reply like ({"data":"{\"status\":3}"}) becomes plain JSON.
				String s = responseJson.replace("(", "").replace(")", "");
				try {
					JSONObject joo = new JSONObject(s);
					// data holds a JSON object encoded as a string, so it is parsed a second time
					// before reading status.
					int str_stuts = new JSONObject(joo.getString("data")).getInt(
							"status");
				
					// Only status 3 counts as paid and posts notifyReturnSuccess; any other value
					// posts notifyReturnFail.
					switch (str_stuts) {
					case 3:
						Message m = Message.obtain();
						m.what = PayHandler.notifyReturnSuccess;
						m.obj = null;
						handler.sendMessage(m);
						break;
					default:
						handler.sendEmptyMessage(PayHandler.notifyReturnFail);
						break;
					}
					
				} catch (JSONException e) {
					String failMessage = failMessageHanle(handler, s, 14);
					MyApplication.toast(failMessage);
				}
			}
			@Override
			public void netBefore() {
				
			}
			
			
			
		});
		
	}

	/**
	 * 根据支付返回的数据通知服务器
	 * @param gateWayId
	 * @param orderno  订单号
	 * @param returnMessage  返回数据
	 * @param handler  网络请求回调
	 */
	public void notifyReturn(String gateWayId,String orderno,String returnMessage,Handler handler){
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("gatewayid", gateWayId));
		list.add(new BasicNameValuePair("orderno", orderno));
		// signMsg carries the text the payment gateway returned to the app, for the server to
		// evaluate.
		list.add(new BasicNameValuePair("signMsg", returnMessage));
		notifyReturn(list, handler);
	}
	@Override
	protected void notifyReturn(final List<NameValuePair> list,final Handler handler) {
		ndi.sendRequestRunnable(1, UrlConfig.HOST+"ticket/dealPhoneResult/0", list,new NetDataHandle(){
			String dialog="等待支付结果反馈";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				handler.sendEmptyMessage(PayHandler.notifyReturnFail);
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				dialogDismiss(handler, dialog);
				try {
					Orders ou = new Orders();
					JSONObject joo = new JSONObject(responseJson);
					ou.setStatus(joo.getString("status"));

					JSONObject jo = joo.getJSONObject("order");

					ou.setId(jo.getLong("id"));
					ou.setPassengerphone(jo.getString("passengerphone"));
					ou.setInsurenum(jo.getInt("insurenum"));
					// 订单编号
					ou.setOrderno(jo.getString("orderno"));
					// 下单时间(转换成指定格式)
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					// createtime is epoch milliseconds held as a string; for example a value
					// formats as "yyyy-MM-dd HH:mm", and a non-numeric value throws and falls into
					// the failure branch.
					ou.setCreatetimenew(sdf.format(new Date(Long.valueOf(jo
							.getString("createtime")))));
					// 订单总价格
					Double totalprice = jo.getDouble("totalprice");

					// Prices keep two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
					ou.setTotalprice(new DecimalFormat("0.00").format(totalprice));
					ou.setDepartname(jo.getString("departname"));
					// 保险单价
					Double premiun = jo.getDouble("premium");
					ou.setPremium(new DecimalFormat("0.00").format(premiun));
					ou.setReachname(jo.getString("reachstation"));// 到达点
					ou.setTicketcount((short) jo.getInt("ticketcount"));
					// 服务费;
					Double serviceprice = jo.getDouble("serviceprice");
					// 保留两位
					ou.setServiceprice(new DecimalFormat("0.00").format(serviceprice));
					ou.setPaystatus(jo.getString("paystatus"));
					ou.setOrderStatus(jo.getString("status"));
					JSONArray array1 = jo.getJSONArray("orderDetails");
					ArrayList<Ticket> tickets = new ArrayList<Ticket>();
					Ticket ticket = null;
					// Overrides the ticketcount read just above with the number of detail entries.
					ou.setTicketcount((short) array1.length());
					for (int j = 0; j < array1.length(); j++) {
						ticket = new Ticket();
						JSONObject jo1 = array1.getJSONObject(j);
						// Schedule code, departure date, time and seat type are order-level fields
						// written on every pass, so the last detail entry's values are the ones
						// kept.
						ou.setSchedulecode(jo1.getString("schedulecode"));
						//发车日期
						ou.setDepartdate(jo1.getString("departdate"));
						// 发车时间
						String departtime1 = jo1.getString("departtime");
						// Keeps hours and minutes, so "08:30:00" becomes "08:30"; a value shorter
						// than 5 characters throws and is reported as a failure.
						departtime1 = departtime1.substring(0, 5);
						ou.setDeparttime(departtime1);
						// 可能返回""
						if ("null".equals(jo1.getString("seattype"))
								|| "".equals(jo1.getString("seattype")) ||  jo1.getString("seattype")==null){
							ou.setSeattype("暂无");
						}else{
							ou.setSeattype(jo1.getString("seattype"));
						}

						ticket.setUsername(jo1.getString("passengername"));// 乘客名字
						ticket.setId(jo1.getString("id"));
						ticket.setSeatno((short) jo1.getInt("seatno"));
						ticket.setPassengephone(jo1.getString("passengerphone"));
						ticket.setState(jo1.getString("state"));
						ticket.setTickettypeval(jo1.getString("tickettype"));
					
						ticket.setStationprice(jo1.getDouble("stationprice"));
					
						ticket.setPrice(jo1.getDouble("price"));
						// A JSON null premium prints as "null", so it is stored as 0.0 instead of
						// being read as a double.
						if(!"null".equals(jo1.get("premium").toString())){
							ticket.setPremium(jo1.getDouble("premium"));
						}else{
							ticket.setPremium(0.0);
						}
					
						ticket.setStateval(jo1.getString("stateval"));

						// 是否显示退票
						ticket
								.setIscanrefund(jo1.getBoolean("iscanrefund"));
						tickets.add(ticket);
					}

					ou.setTicket(tickets);
					// Only order status "3" posts notifyReturnSuccess with the built Orders; "2",
					// "4", "5", "6" and any other value post notifyReturnFail.
					if ("3".equals(ou.getStatus())) {
					
						Message m = Message.obtain();
						m.what = PayHandler.notifyReturnSuccess;
						m.obj = ou;
						handler.sendMessage(m);
						return;
					} else if ("2".equals(ou.getStatus())) {
						handler.sendEmptyMessage(PayHandler.notifyReturnFail);
						return;
					} else if ("4".equals(ou.getStatus())) {
						handler.sendEmptyMessage(PayHandler.notifyReturnFail);
						return;
					} else if ("5".equals(ou.getStatus())) {
						handler.sendEmptyMessage(PayHandler.notifyReturnFail);
						return;
					} else if("6".equals(ou.getStatus())){
						handler.sendEmptyMessage(PayHandler.notifyReturnFail);
						return;
					}else{
						handler.sendEmptyMessage(PayHandler.notifyReturnFail);
					}
					
				} catch (Exception e) {
					// Any exception while building the order, including a missing key, goes
					// through failMessageHanle with code 14 and, unlike the other parsers here,
					// shows no toast.
					failMessageHanle(handler, responseJson, 14);
					e.printStackTrace();
				}
			}
			
			//initDialog
			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
			
		});
	

	}

	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		// Cancels the request ndi is running, whichever method started it.
		ndi.cancel(mayInterruptIfRunning);
	}

	/**
	 * 回调京东支付的Token
	 * @param token
	 * @param orderno
	 * @param handler
	 */
	public void callbackJDtoken(String token,String orderno,final Handler handler){
		final ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new  BasicNameValuePair("jdtoken",token));
		list.add(new  BasicNameValuePair("orderno",orderno));
		callbackJDtoken(list, handler);
	}
	@Override
	protected void callbackJDtoken(
			List<NameValuePair> list, Handler handler) {
		// Uses the full UrlConfig.callbackJDtoken address rather than a path under HOST, and shows
		// no dialog.
		ndi.sendRequestRunnable(1, UrlConfig.callbackJDtoken, list, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				Logger.d("payserver", "callbackJDtoken:noDataHanle");
				// Both outcomes post BACKJDTOKEN, so the caller continues the same way whether or
				// not the server answered.
				handler.sendEmptyMessage(PayHandler.BACKJDTOKEN);
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				Logger.d("payserver", "callbackJDtoken:netSuccessHanle"+responseJson);
				handler.sendEmptyMessage(PayHandler.BACKJDTOKEN);
			}
			@Override
			public void netBefore() {
				
			}
		});
	}

	@Override
	protected void getOrderServiceFee(List<NameValuePair> list,
			final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.HOST+UrlConfig.orderServiceFee, list, new NetDataHandle() {
			@Override
			public void noDataHanle() {
			}
			@Override
			public void netSuccessHanle(String responseJson) {
				try {
					// The reply is parsed only to confirm it is valid JSON; the raw string is what
					// is sent with code 3, and invalid JSON is reported with code 4.
					new JSONObject(responseJson);
					Message m = Message.obtain();
					m.what = 3;
					m.obj = responseJson;
					handler.sendMessage(m);
				} catch (JSONException e) {
					failMessageHanle(handler, responseJson, 4);
				}
			}
			@Override
			public void netBefore() {
			}
		});
	}

	public void getOrderServiceFee(String orderno, BaseHandler<String> handler) {
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		// Sends the order number with the current order token, matching the other order-level
		// requests.
		list.add(new BasicNameValuePair("ordertoken",AppLiveData.orderToken));
		getOrderServiceFee(list, handler);
		
	}
	
}
