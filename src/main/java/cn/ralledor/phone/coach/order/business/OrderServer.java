/*
 * Sends the coach-ticket order requests and turns each JSON reply into Orders, Ticket, Refundinfo
 * or string results. The requests cover creating and checking orders, listing orders, finding
 * unfinished and non-member orders, checking and making refunds, and ride reviews. Each public
 * method packs its arguments into a NameValuePair list and passes it to a protected request
 * method. That method joins a host and a path into a URL and calls sendRequestRunnable on the one
 * shared NetDataInteraction. The NetDataHandle callbacks show and dismiss a progress dialog, parse
 * the body with a private parser and post a Message to the caller's Handler: what 3 carries the
 * result and what 4 a failure.
 */
package cn.ralledor.phone.coach.order.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.HttpCallback;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.bean.OrderListResult;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.bean.Refundinfo;
import cn.ralledor.phone.coach.order.dataoperate.Order;
import cn.ralledor.phone.coach.ticket.bean.Ticket;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.user.bean.VipUser;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单接口实现类
 */
@SuppressLint("SimpleDateFormat")
public class OrderServer extends Order{

	/**
	 * One NetDataInteraction carries every request sent by this object, so cancel and the
	 * isCancelled checks in the callbacks see one shared state for all of them rather than one
	 * flag per call.
	 */
	private NetDataInteraction netDataInteraction = new NetDataInteraction();

	

	/**
	 * 创建订单
	 * 
	 * @param userName
	 * @param userID
	 * @param scheduleid
	 * @param seattype
	 * @param oftenUses
	 * @param OCP
	 * @param clientInfo
	 * @param handler
	 */
	public void createOrder(String userName, String userID, String scheduleid,String seattype,List<OftenUse> oftenUses, OrderContactPerson OCP,String clientInfo,
			BaseHandler<Orders> handler) {
		// Passengers are serialised first, because putParameterList sends the finished array as
		// the order.passengers parameter.
		JSONArray jsonArray = oftenUseList2JsonArray(oftenUses);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("order.scheduleid", scheduleid));
		list.add(new BasicNameValuePair("order.seattype", seattype));
		list.add(new BasicNameValuePair("clientinfo", clientInfo));
	
		// putParameterList appends the user, contact-person and passenger fields after the
		// schedule fields; OCP must not be null, since its getters are called without a check.
		putParameterList(userName, userID, OCP, jsonArray, list);
		// The protected createOrder sends the list and reports to handler either an Orders object
		// as what 3 or a failure as what 4.
		createOrder(list, handler);
	}

	/**
	 * 创建订单
	 * @param getinsure
	 * @param userName
	 * @param userID
	 * @param scheduleid
	 * @param centerscheduleplanid
	 * @param seattype
	 * @param oftenUses
	 * @param OCP
	 * @param clientInfo
	 * @param handler
	 */
	public void createOrder(int getinsure,String userName, String userID, String scheduleid, String centerscheduleplanid, String seattype, List<OftenUse> oftenUses,
			OrderContactPerson OCP, String clientInfo, BaseHandler<Orders> handler) {
		// Works like the shorter overload but also sends the center schedule plan id and
		// getinsure, with the int written as its decimal string, e.g. 1 becomes "1".
		JSONArray jsonArray = oftenUseList2JsonArray(oftenUses);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("order.scheduleid", scheduleid));
		list.add(new BasicNameValuePair("order.centerscheduleplanid", centerscheduleplanid));
		list.add(new BasicNameValuePair("getinsure", String.valueOf(getinsure)));
		list.add(new BasicNameValuePair("order.seattype", seattype));
		list.add(new BasicNameValuePair("clientinfo", clientInfo));
		putParameterList(userName, userID, OCP, jsonArray, list);
		createOrder(list, handler);
	}
	
	
	
	/**
	 * 检测订单有效性
	 * 
	 * @param userName
	 * @param userID
	 * @param scheduleid
	 * @param centerscheduleplanid
	 * @param seattype
	 * @param oftenUses
	 * @param OCP
	 * @param netname
	 * @param netadress
	 * @param deviceid
	 * @param handler
	 */
	public void checkOrder(String userName, String userID, String scheduleid,String centerscheduleplanid,
			String seattype,  List<OftenUse> oftenUses, OrderContactPerson OCP,
			String netname, String netadress, String deviceid, BaseHandler<String> handler) {
		// Builds the same schedule and passenger parameters as createOrder, without clientinfo or
		// getinsure, and then adds the network name, address and device id after the passenger
		// fields.
		JSONArray jsonArray = oftenUseList2JsonArray(oftenUses);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("order.scheduleid", scheduleid));
		list.add(new BasicNameValuePair("order.centerscheduleplanid", centerscheduleplanid));
		list.add(new BasicNameValuePair("order.seattype", seattype));

		putParameterList(userName, userID, OCP, jsonArray, list);

		list.add(new BasicNameValuePair("netname", netname));
		list.add(new BasicNameValuePair("netadress", netadress));
		list.add(new BasicNameValuePair("deviceid", deviceid));
		// The protected checkOrder posts the reply through commitMessageHanlerArry with 3 and 4 as
		// the success and failure codes.
		checkOrder(list, handler);
	}

	/**
	 * Appends the eight parameters that order creation and order checking share. The contact name,
	 * phone, email and id number come from OCP, and issavepassenger is always "1".
	 * jsonArray.toString() gives compact JSON text, e.g. [{"name":"A","idnum":"",...}]. A null OCP
	 * or a null jsonArray throws NullPointerException before any request is sent.
	 */
	private void putParameterList(String userName, String userID, OrderContactPerson OCP,
			JSONArray jsonArray, ArrayList<NameValuePair> list) {
		list.add(new BasicNameValuePair("order.userid", userID));
		list.add(new BasicNameValuePair("order.username", userName));
		list.add(new BasicNameValuePair("order.passengername", OCP.getPassengername()));
		list.add(new BasicNameValuePair("order.passengerphone", OCP.getPassengerphone()));
		list.add(new BasicNameValuePair("order.passengeremail", OCP.getPassengeremail()));
		list.add(new BasicNameValuePair("order.idnum", OCP.getPassengerIdnum()));
		list.add(new BasicNameValuePair("order.issavepassenger", "1"));//表示保存用票人
		list.add(new BasicNameValuePair("order.passengers", jsonArray.toString()));
	}

	/**
	 * Turns each passenger into a JSON object with the keys name, idnum, phonenum, cardtype,
	 * premiumcount, premiumstate, premiumid and tickettype. An empty list gives [], and a null
	 * list throws NullPointerException in the loop.
	 */
	private JSONArray oftenUseList2JsonArray(List<OftenUse> oftenUses) {
		JSONArray jsonArray = new JSONArray();

		for (OftenUse oftenUse : oftenUses) {
			JSONObject jsonObject = new JSONObject();
			// If a put throws, that passenger is skipped and the loop goes on, so the array can
			// hold fewer entries than oftenUses.
			try {
				jsonObject.put("name", oftenUse.getName());
				String idCard = oftenUse.getCardid();
				// A missing id card number is sent as an empty string, so the idnum key is always
				// present; org.json's put with a null value removes the key instead of storing it.
				if (idCard == null)
					idCard = "";
				jsonObject.put("idnum", idCard);
				jsonObject.put("phonenum", oftenUse.getMobile());
				jsonObject.put("cardtype", oftenUse.getCardtype());
				jsonObject.put("premiumcount", oftenUse.getPremiumcount());
				jsonObject.put("premiumstate", oftenUse.getPremiumstate());
				jsonObject.put("premiumid", oftenUse.getPremiumid());
				jsonObject.put("tickettype", oftenUse.getTickettype());
				// The object is added only after every put has succeeded, so a half-filled
				// passenger never reaches the array.
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;

	}
	/**
	 * 检查是否有未出行订单
	 * 
	 * @param userid
	 * @param scheduleid
	 * @param netname
	 * @param netaddress
	 * @param handler
	 */
	public void isUnfinishedOrder(String userid, String scheduleid,
			String netname, String netaddress, BaseHandler<String> handler) {
		// These keys are plain userid and scheduleid, without the order. prefix that createOrder
		// and checkOrder use.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid", userid));
		list.add(new BasicNameValuePair("scheduleid", scheduleid));
		list.add(new BasicNameValuePair("netname", netname));
		list.add(new BasicNameValuePair("netaddress", netaddress));
		isUnfinishedOrder(list, handler);
	}

	/**
	 * 检查未出行的订单
	 */
	@Override
	protected void isUnfinishedOrder(List<NameValuePair> list, final Handler handler) {
		// Built on UrlConfig.HOST, as checkOrder and createOrder are, while the lookups and
		// refunds below use MAIN_HOST or a host the caller supplies.
		netDataInteraction.sendRequestRunnable(0, new StringBuilder(
				String.valueOf(UrlConfig.HOST)).append("applyorder/checkschedule").toString(),
				list, new NetDataHandle() {

					@Override
					public void netSuccessHanle(String json) {
						try {
							JSONObject jsonObj = new JSONObject(json);
							Logger.f("检查是否有 未完成订单" + json);
							// getString returns the success value as text, e.g. a JSON true
							// becomes "true"; a reply without a success key throws here.
							String isunfinished = jsonObj.getString("success");
							// Only a successful parse reaches the handler: what 3 carries the
							// server's success value as a string. A malformed response goes to
							// failMessageHanle as what 4, and this check shows no dialog.
							Message message = Message.obtain();
							message.obj = isunfinished;
							message.what = 3;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							failMessageHanle(handler, json, 4);
						}
					}

					@Override
					public void noDataHanle() {
						// Only the network-error toast is shown, because this request opened no
						// dialog that would need closing.
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netBefore() {

					}
				});
	}

	/**
	 * 检测订单有效性
	 * 
	 * @param list
	 * @param handler
	 */
	protected void checkOrder(List<NameValuePair> list, final Handler handler) {
		// Sends to order/checkorder/0 on HOST and leaves the meaning of the reply to the inherited
		// commitMessageHanlerArry helper.
		netDataInteraction.sendRequestRunnable(0,
				new StringBuilder(String.valueOf(UrlConfig.HOST)).append("order/checkorder/0")
						.toString(), list, new NetDataHandle() {
					// One field is shared by netBefore and both completion callbacks, so each
					// dismiss passes the same text that the show used.
					String msg = "正在检测订单";

					@Override
					public void netSuccessHanle(String json) {
						// The dialog is dismissed before the reply is passed on, in the same order
						// as the other success callbacks.
						dialogDismiss(handler, msg);
						commitMessageHanlerArry(handler, json, 3, 4);
					}

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, msg);
						toastNetError();
					}

					@Override
					public void netBefore() {
						dialogShow(handler, msg);
					}

				});
	}

	/**
	 * 创建订单
	 * 
	 * @param list
	 * @param handler
	 */
	@Override
	protected void createOrder(List<NameValuePair> list, final Handler handler) {
		// Passes 1 as the first argument to sendRequestRunnable, as the refund, refund-fail and
		// review submissions do; the lookups pass 0.
		netDataInteraction.sendRequestRunnable(1,
				new StringBuilder(String.valueOf(UrlConfig.HOST)).append("order/createorder")
						.toString(), list, new NetDataHandle() {
					String msg = "订单提交中";

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, msg);
						Orders orders;
						try {
							// The parser throws JSONException if any required key is missing, and
							// that path becomes a what 4 failure carrying the raw body instead of
							// a half-built Orders.
							orders = netIsOkHandleCreateOrder(json, handler);
							Message message = Message.obtain();
							message.obj = orders;
							message.what = 3;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							failMessageHanle(handler, json, 4);
						}
					}

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, msg);
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netBefore() {
						dialogShow(handler, msg);
					}

				});
	}

	/**
	 * 查询非Vip单
	 * 
	 * @param handler
	 * @param phone
	 * @param orderno
	 */
	public void findNoVipOrders(BaseHandler<Orders> handler, String phone, String orderno) {
		// Looks up one order by passenger phone and order number on the nonmember path, without a
		// user id.
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		arrayList.add(new BasicNameValuePair("passengerphone", phone));
		arrayList.add(new BasicNameValuePair("orderno", orderno));
		findNoVipOrders(arrayList, handler);
	}

	/**
	 * 查询非Vip单
	 */
	@Override
	protected void findNoVipOrders(List<NameValuePair> list, final Handler handler) {
		// Any BaseHandler subclass passes this check. Any other Handler throws RuntimeException
		// before the dialog is shown or a request is made.
		if (!(handler instanceof BaseHandler)) {
			throw new RuntimeException("handler must instanceof FindNoVipOrdersHandler");
		}
		netDataInteraction.sendRequestRunnable(0,
				new StringBuilder(String.valueOf(UrlConfig.MAIN_HOST)).append("order/nonmember/phone/0")
						.toString(), list, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "查询中...");
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, "查询中...");
						try {
							Orders orders = netIsOkHandleGetNoOrderRequest(json, handler);
							Message message = Message.obtain();
							message.obj = orders;
							message.what = 3;
							handler.sendMessage(message);
						} catch (JSONException e) {
							// The parse failure is reported as what 4 with the raw body, without
							// printing the stack trace as createOrder does.
							failMessageHanle(handler, json, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "查询中...");
					}

				});
	}

	/**
	 * 查询订单列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param quick
	 * @param page
	 * @param size
	 * @param handler
	 */
	public void findOrder(String userId, String quick, String page, 
			String size, BaseHandler<ArrayList<Orders>> handler) {
		// All four values are sent as strings; getOrder, for example, passes quick "0", page "1"
		// and size "100".
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", userId));
		list.add(new BasicNameValuePair("quick", quick));
		list.add(new BasicNameValuePair("page", page));
		list.add(new BasicNameValuePair("size", size));
		findOrder(list, handler);
	}

	/**
	 * 查询订单列表
	 * 
	 * @param list
	 * @param handler
	 */
	@Override
	protected void findOrder(List<NameValuePair> list, final Handler handler) {
		// Sends to order/quickSearchOrder/00 on MAIN_HOST, the same endpoint that getOrderList
		// uses with extra filters.
		netDataInteraction.sendRequestRunnable(0,
				new StringBuilder(String.valueOf(UrlConfig.MAIN_HOST)).append("order/quickSearchOrder/00")
						.toString(), list, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "查询中...");
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, "查询中...");
						// A reply that arrives after cancel is dropped without any message, so the
						// handler hears nothing; the dialog was already dismissed above.
						if (!netDataInteraction.isCancelled()) {
							try {
								ArrayList<Orders> orderList = netIsOkHandleGetOrder(
										json, handler);
								Message message = Message.obtain();
								message.obj = orderList;
								message.what = 3;
								handler.sendMessage(message);
							} catch (Exception e) {
								failMessageHanle(handler, json, 4);
							}
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "查询中...");
					}

				});
	}

	/**
	 * 订单列表（OrderListActivity）：与 findOrder 同一个查询，带上来源、时间和类型筛选，结果读作 OrderListResult
	 */
	public void getOrderList(String sfrom, String stime, String filtertype, final HttpCallback callback) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The user id comes from the VipUser stored in the app config, not from a parameter, so
		// this list always belongs to the saved member.
		list.add(new BasicNameValuePair("userId", MyApplication.getConfig().getConfig(VipUser.class).getUserid()));
		// Always asks for page 1 with size 100 and quick "0", the same values getOrder passes to
		// findOrder.
		list.add(new BasicNameValuePair("quick", "0"));
		list.add(new BasicNameValuePair("page", "1"));
		list.add(new BasicNameValuePair("size", "100"));
		list.add(new BasicNameValuePair("sfrom", sfrom));
		list.add(new BasicNameValuePair("stime", stime));
		list.add(new BasicNameValuePair("filtertype", filtertype));
		netDataInteraction.sendRequestRunnable(0,
				new StringBuilder(String.valueOf(UrlConfig.MAIN_HOST)).append("order/quickSearchOrder/00")
						.toString(), list, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(callback, "查询中...");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(callback, "查询中...");
						if (!netDataInteraction.isCancelled()) {
							try {
								Message message = Message.obtain();
								// Gson maps the whole reply onto OrderListResult instead of using
								// the hand-written parser behind findOrder. A malformed body
								// throws JsonSyntaxException, caught below as what 4. An empty
								// body makes Gson return null, which is then posted as what 3.
								message.obj = new Gson().fromJson(json, OrderListResult.class);
								message.what = 3;
								callback.sendMessage(message);
							} catch (Exception e) {
								failMessageHanle(callback, json, 4);
							}
						}
					}

					@Override
					public void netBefore() {
						dialogShow(callback, "查询中...");
					}
				});
	}

	/**
	 * 按订单号取会员的一个订单（OrderListActivity），查询同 findOrder；没有该订单时结果为 null
	 */
	public void getOrder(final String orderNo, final HttpCallback callback) {
		// Runs findOrder for page 1 with size 100. It wraps the caller's HttpCallback in a
		// BaseHandler that forwards the dialog calls and reduces the returned list to one order.
		findOrder(MyApplication.getConfig().getConfig(VipUser.class).getUserid(), "0", "1", "100",
				new BaseHandler<ArrayList<Orders>>() {
					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void dialogShow(String msg) {
						// OrderServer.this is needed because the anonymous BaseHandler has its own
						// dialogShow, which takes only the text and would otherwise be the one
						// called.
						OrderServer.this.dialogShow(callback, msg);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						OrderServer.this.dialogDismiss(callback, msg);
					}

					@Override
					protected void handleSuccessMessage(ArrayList<Orders> orders) {
						// The loop does not stop at a match, so if two orders share the number the
						// last one wins. With no match, found stays null and null is posted as
						// what 3, e.g. for an order that is not among the first 100 returned.
						Orders found = null;
						for (Orders o : orders) {
							// getOrderno is called on every listed order, so an entry without a
							// number throws NullPointerException; a null orderNo itself just never
							// matches.
							if (o.getOrderno().equals(orderNo)) {
								found = o;
							}
						}
						Message message = Message.obtain();
						message.obj = found;
						message.what = 3;
						callback.sendMessage(message);
					}

					@Override
					protected void handleFailMessage(String msg) {
						// The failure text is forwarded as obj with what 4, the same failure code
						// getOrderList uses.
						Message message = Message.obtain();
						message.obj = msg;
						message.what = 4;
						callback.sendMessage(message);
					}
				});
	}

	/**
	 * 查询未完成的订单
	 * 
	 * @param currentHost
	 * @param userId
	 * @param handler
	 */
	public void findUnfinishOrder(String currentHost, String userId,
			BaseHandler<Orders> handler) {
		// Only the user id is sent; the host comes from the caller instead of UrlConfig.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid", userId));
		findUnfinishOrder(currentHost, list, handler);
	}

	/**
	 * 查询未完成的订单
	 * 
	 * @param currentHost
	 * @param list
	 * @param handler
	 */
	@Override
	protected void findUnfinishOrder(String currentHost,
			List<NameValuePair> list, final Handler handler) {
		// The caller's host is used as given; the path order/unfinished/0 is appended directly, so
		// the host must already end with the separator the path expects.
		netDataInteraction.sendRequestRunnable(0, new StringBuilder(
				String.valueOf(currentHost)).append("order/unfinished/0").toString(), list,
				new NetDataHandle() {
					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "查询中...");
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, "查询中...");
						if (!netDataInteraction.isCancelled()) {
							try {
								Orders order = netIsOkHandleFindUnfinishOrder(json);
								Message message = Message.obtain();
								message.obj = order;
								message.what = 3;
								handler.sendMessage(message);
							} catch (JSONException e) {
								failMessageHanle(handler, json, 4);
							}
						}

					}

					@Override
					public void netBefore() {
						dialogShow(handler, "查询中...");
					}

				});

	}

	/**
	 * 检查票的退票状态
	 * 
	 * @param orderno
	 * @param ticketid
	 * @param handler
	 */
	public void checkTicketStatus(String orderno, String ticketid,
			BaseHandler<Refundinfo> handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("ticketid", ticketid));
		checkTicketStatus(list, handler);
	}

	/**
	 * 检查票的退票状态
	 */
	@Override
	protected void checkTicketStatus(List<NameValuePair> list,
			final Handler handler) {
		netDataInteraction.sendRequestRunnable(0, new StringBuilder(
				String.valueOf(UrlConfig.MAIN_HOST)).append("refundticket/checkRefundCondition/0")
				.toString(), list, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "正在检查订单状态");
				toastNetError();// 当 网络不可用时,弹Toast
			}

			@Override
			public void netSuccessHanle(String json) {
				dialogDismiss(handler, "正在检查订单状态");
				if (!netDataInteraction.isCancelled()) {
					try {
						Refundinfo refundinfo = netIsOkHandleCheckTicketStatus(json);
						Message message = Message.obtain();
						message.obj = refundinfo;
						message.what = 3;
						handler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure here goes through getMessageServiceFail with a fixed
						// text, not through failMessageHanle with the raw body.
						getMessageServiceFail(handler, "获取服务数据失败");
					}
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, "正在检查订单状态");
			}
		});
	}

	/**
	 * 点击退票按钮
	 * 
	 * @param orderno
	 * @param ticketid
	 * @param lastrefundcost
	 * @param handler
	 */
	public void refundTicket(String orderno, String ticketid,
			String lastrefundcost, BaseHandler<Refundinfo> handler) {
		// lastrefundcost is forwarded unchanged as a string next to the order number and ticket
		// id.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("ticketid", ticketid));
		list.add(new BasicNameValuePair("lastrefundcost", lastrefundcost));
		refundTicket(list, handler);
	}
	
	/**
	 * 退票失败处理
	 * 
	 * @param orderno
	 * @param ticketid
	 * @param handler
	 */
	public void refundFailProcess(String orderno, String ticketid,
			BaseHandler<String> handler) {
		// Sends the same order number and ticket pair as refundTicket, plus the constant deviceid
		// "abc", to refundFailProcess on MAIN_HOST.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("ticketid", ticketid));
		list.add(new BasicNameValuePair("deviceid", "abc"));
		refundFailProcess(list, handler);
	}
	

	/**
	 * On success, the server's success field is posted as text with what 3. On a parse error, an
	 * empty what 4 with no obj is posted.
	 */
	protected void refundFailProcess(List<NameValuePair> list, final Handler handler) {
		netDataInteraction.sendRequestRunnable(1,
				new StringBuilder(String.valueOf(UrlConfig.MAIN_HOST))
				.append("refundticket/refundFailProcess").toString(), list,
				new NetDataHandle() {
					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "正在退票中");
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, "正在退票中");
						if (!netDataInteraction.isCancelled()) {
							try {
								JSONObject jsonObject=new JSONObject(json);
								String flagium=jsonObject.getString("success");
								Message message = Message.obtain();
								message.obj = flagium;
								message.what = 3;
								handler.sendMessage(message);
							} catch (JSONException e) {
								// An empty message leaves obj null, so on this failure the handler
								// gets no text, unlike the failMessageHanle paths.
								handler.sendEmptyMessage(4);
								e.printStackTrace();
							}
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "正在退票中");
					}
				});
	}

	
	/**
	 * 点击退票按钮
	 * 
	 * @param list
	 * @param handler
	 */
	@Override
	protected void refundTicket(List<NameValuePair> list, final Handler handler) {
		// Sends to refundticket/refundTicket on MAIN_HOST and shares its dialog text with
		// refundFailProcess.
		netDataInteraction.sendRequestRunnable(1,
				new StringBuilder(String.valueOf(UrlConfig.MAIN_HOST))
				.append("refundticket/refundTicket").toString(), list,
				new NetDataHandle() {
					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "正在退票中");
						toastNetError();// 当 网络不可用时,弹Toast
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, "正在退票中");
						if (!netDataInteraction.isCancelled()) {
							try {
								// The parsed Refundinfo reuses the checkresult and checkmess
								// fields for the refund outcome; any missing key sends an empty
								// what 4 instead.
								Refundinfo refundinfo = netIsOkHandleRefundTicket(json);
								Message message = Message.obtain();
								message.obj = refundinfo;
								message.what = 3;
								handler.sendMessage(message);
							} catch (JSONException e) {
								handler.sendEmptyMessage(4);
								e.printStackTrace();
							}
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "正在退票中");
					}
				});
	}

	/**
	 * 获取所有未评的订单
	 * 
	 * @param userId
	 * @param handler
	 */
	public void getNoReviewOrder(String userId, Handler handler) {
		// Only the user id is sent; the path comes from UrlConfig.getNoReviewOrders.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid", userId));
		getNoReviewOrder(list, handler);
	}

	/**
	 * 获取所有未评的订单
	 * 
	 * @param list
	 * @param handler
	 */
	@Override
	protected void getNoReviewOrder(List<NameValuePair> list,
			final Handler handler) {
		netDataInteraction.sendRequestRunnable(0, new StringBuilder(
				String.valueOf(UrlConfig.MAIN_HOST)).append(UrlConfig.getNoReviewOrders)
				.toString(), list, new NetDataHandle() {

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "查询中...");
				toastNetError();// 当 网络不可用时,弹Toast
			}

			@Override
			public void netSuccessHanle(String json) {
				dialogDismiss(handler, "查询中...");
				if (!netDataInteraction.isCancelled()) {
					try {
						JSONObject jObject = new JSONObject(json);
						// Only status "0000" counts as success. Any other status posts the
						// server's message text as what 4. A missing status or message key throws
						// and falls through to failMessageHanle.
						if ("0000".equals(jObject.getString("status"))) {
							ArrayList<Orders> orderList = netIsOKToReviewOrders(json);
							Message message = Message.obtain();
							message.obj = orderList;
							message.what = 3;
							handler.sendMessage(message);
						} else {
							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = jObject.getString("message");
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						failMessageHanle(handler, json, 4);
					}
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, "查询中...");
			}

		});
	}

	/**
	 * 乘车点评
	 * 
	 * @param userId
	 * @param orderno
	 * @param serve
	 * @param punctuality
	 * @param buysatisfy
	 * @param ridesatisfy
	 * @param handler
	 */
	public void commitOrderReview(String userId, String orderno, int serve,
			int punctuality, int buysatisfy, int ridesatisfy, Handler handler) {
		// The four ratings are ints turned into decimal strings by concatenation, e.g. serve 5
		// becomes "5", and clienttype is always sent as "1".
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid", userId));
		list.add(new BasicNameValuePair("clienttype", "1"));
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("serve", "" + serve));
		list.add(new BasicNameValuePair("punctuality", "" + punctuality));
		list.add(new BasicNameValuePair("buysatisfy", "" + buysatisfy));
		list.add(new BasicNameValuePair("ridesatisfy", "" + ridesatisfy));
		commitOrderReview(list, handler);
	}

	/**
	 * 乘车点评
	 * 
	 * @param list
	 * @param handler
	 */
	@Override
	protected void commitOrderReview(List<NameValuePair> list,
			final Handler handler) {
		netDataInteraction
				.sendRequestRunnable(
						1,
						new StringBuilder(String.valueOf(UrlConfig.MAIN_HOST))
								.append(UrlConfig.commitOrderReview).toString(),
						list, new NetDataHandle() {

							@Override
							public void noDataHanle() {
								dialogDismiss(handler, "乘车点评提交中...");
								toastNetError();// 当 网络不可用时,弹Toast
							}

							@Override
							public void netSuccessHanle(String json) {
								dialogDismiss(handler, "乘车点评提交中...");
								if (!netDataInteraction.isCancelled()) {
									try {
										JSONObject jObject = new JSONObject(
												json);
										// Both outcomes carry the server's message text as obj;
										// only what differs, 3 for status "0000" and 4 for
										// anything else.
										if ("0000".equals(jObject
												.getString("status"))) {
											Message message = Message.obtain();
											message.obj = jObject
													.getString("message");
											message.what = 3;
											handler.sendMessage(message);
										} else {
											Message msg = Message.obtain();
											msg.what = 4;
											msg.obj = jObject
													.getString("message");
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										failMessageHanle(handler, json, 4);
									}
								}
							}

							@Override
							public void netBefore() {
								dialogShow(handler, "乘车点评提交中...");
							}

						});
	}

	/**
	 * 创建订单数据包解析
	 * 
	 * @param jsonString
	 * @param handler
	 * @return
	 * @throws JSONException
	 */
	private Orders netIsOkHandleCreateOrder(String jsonString, Handler handler)
			throws JSONException {
		// Builds an Orders from the create reply, using the top-level fields, the order object and
		// each entry of ticketlist as a Ticket. The departure, seat type, schedule and service
		// fields are rewritten for each ticket, so they hold the last ticket's values.
		Orders orders = new Orders();
		/***** 获取jsonObject *****/
		JSONObject jo = new JSONObject(jsonString);
		// The text "null" counts as absent, because getString turns a JSON null into "null"; a
		// missing key also leaves the field unset.
		if (jo.has("isEffective") && !"null".equals(jo.getString("isEffective")))
			orders.setIsEffective(jo.getString("isEffective"));
		if (jo.has("amount") && !"null".equals(jo.getString("amount")))
			orders.setAmount(jo.getString("amount"));

		// The shared AppLiveData.totalRemainTime is written before the rest is parsed, so it has
		// already changed if a later key is missing and the method throws.
		AppLiveData.totalRemainTime = jo.getString("totalremaintime");
		orders.setExpiretime(jo.getString("remaintime"));

		/***** 获取jo1 *****/
		JSONObject jo1 = jo.getJSONObject("order");
		String id = jo1.getString("id");
		orders.setId(Long.valueOf(id));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// createtime is epoch milliseconds. If it cannot be read or parsed, the current time is
		// used. E.g. 0 formats as "1970-01-01 00:00" on a device set to UTC, since
		// SimpleDateFormat uses the default time zone.
		long createtime = System.currentTimeMillis();
		try {
			createtime = Long.valueOf(jo1.getString("createtime"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date date = new Date(createtime);
		orders.setCreatetimenew(sdf.format(date));
		orders.setOrderno(jo1.getString("orderno"));
		orders.setPassengerphone(jo1.getString("passengerphone"));
		orders.setDepartname(jo1.getString("departname"));
		orders.setReachname(jo1.getString("reachstation"));
		// The cast keeps only the low 16 bits, so a count above 32767 would wrap to a negative
		// number.
		orders.setTicketcount((short) jo1.getInt("ticketcount"));
		orders.setInsurenum(jo1.getInt("insurenum"));
		Double price = jo1.getDouble("price");
		// DecimalFormat("0.00") rounds to two places with HALF_EVEN and uses the default locale's
		// separator, e.g. 12.5 becomes "12.50" and 0.125 becomes "0.12".
		orders.setPrice(new DecimalFormat("0.00").format(price));
		Double totalprice = jo1.getDouble("totalprice");

		orders.setTotalprice(new DecimalFormat("0.00").format(totalprice));

		Double premium = jo1.getDouble("premium");
		// A zero premium is written as "0.00", which is what the formatter gives for zero anyway.
		if (jo1.getDouble("premium") == 0) {
			orders.setPremium("0.00");
		} else {
			orders.setPremium(new DecimalFormat("0.00").format(premium));
		}
		/***** 获取Ticket信息 *****/
		JSONArray jsonArray = jo.getJSONArray("ticketlist");
		ArrayList<Ticket> tickets = new ArrayList<Ticket>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo2 = jsonArray.getJSONObject(i);
			Ticket ticket = new Ticket();
			/***** 获取订单所有信息 *****/

			String string = jo2.getString("departtime");
			orders.setDeparttime(string);
			
			orders.setDepartdate(jo2.getString("departdate"));
			// A seat type of the text "null" or an empty string is stored as "暂无"; a missing
			// seattype key throws JSONException before either case applies.
			if (!"null".equals(jo2.getString("seattype"))
					&& !"".equals(jo2.getString("seattype"))
					&& jo2.getString("seattype") != null)
				orders.setSeattype(jo2.getString("seattype"));
			else
				orders.setSeattype("暂无");

			orders.setSchedulecode(jo2.getString("schedulecode"));
			Double serviceprice = jo2.getDouble("serviceprice");
			// Service total is the per-ticket service price times the order's ticket count, e.g.
			// 2.0 × 3 = 6.0, stored as "6.00".
			Double servicetotal = serviceprice
					* (short) jo1.getInt("ticketcount");

			orders.setServiceprice(new DecimalFormat("0.00")
					.format(servicetotal));
			/***** 获取票信息 *****/

			ticket.setUsername(jo2.getString("passengername"));
			ticket.setTickettypeval(jo2.getString("tickettypeval"));
			ticket.setStationprice(jo2.getDouble("stationprice"));
			ticket.setPrice(jo2.getDouble("price"));
			ticket.setId(jo2.getString("id"));
			ticket.setSeatno((short) jo2.getInt("seatno"));

			// 加班
			if (jo2.has("isaddschedule")) {
				ticket.setIsaddschedule(jo2.getInt("isaddschedule"));
			}
			// A missing or non-numeric premium on one ticket gives 0.0 instead of failing the
			// whole order.
			try {
				ticket.setPremium(jo2.getDouble("premium"));
			} catch (Exception e) {
				ticket.setPremium(0.0);
			}
			tickets.add(ticket);
		}
		orders.setTicket(tickets);

		return orders;
	}

	/**
	 * 解析评论相关信息
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<Orders> netIsOKToReviewOrders(String jsonString)
			throws JSONException {
		// A null or empty string gives an empty list, not null. Each entry of assessments becomes
		// an Orders with its number, creation time, stations and, when present, phone.
		ArrayList<Orders> orderss = new ArrayList<Orders>();
		if (jsonString != null && !"".equals(jsonString)) {
			JSONObject jo = new JSONObject(jsonString);
			JSONArray array = jo.getJSONArray("assessments");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo1 = array.getJSONObject(i);
				Orders ou = new Orders();
				ou.setOrderno(jo1.getString("orderno"));
				// createtime is stored as the server sends it, while the other parsers format
				// epoch milliseconds as yyyy-MM-dd HH:mm.
				ou.setCreatetimenew(jo1.getString("createtime"));
				ou.setDepartname(jo1.getString("departname"));
				ou.setReachname(jo1.getString("reachstation"));
				// 有手机号时订单详情可以从服务器取回车票
				if (jo1.has("passengerphone")) {
					ou.setPassengerphone(jo1.getString("passengerphone"));
				}
				orderss.add(ou);
			}
		}
		return orderss;
	}

	/**
	 * 查询历史订单数据解析
	 * 
	 * @param jsonString
	 * @param handler
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	private ArrayList<Orders> netIsOkHandleGetOrder(String jsonString,
			Handler handler) throws JSONException, ParseException {
		// 解析jsonarray
		JSONObject jsonObject = new JSONObject(jsonString);
		// The call requires the key, so a reply without pagecount throws before any order is read;
		// the value itself is not kept.
		jsonObject.getInt("pagecount");
		if (jsonString != null && !"".equals(jsonString)) {
			JSONArray array = jsonObject.getJSONArray("orderinfos");
			ArrayList<Orders> list = new ArrayList<Orders>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				Orders ou = new Orders();
				ou.setId(jo.getLong("id"));
				ou.setOrderno(jo.getString("orderno"));
				ou.setPassengerphone(jo.getString("passengerphone"));
				if (jo.has("islotter")) {
					ou.setIslotter(jo.getString("islotter"));
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// createtime must be numeric epoch milliseconds here; unlike the create parser,
				// there is no fallback to the current time.
				long createtime = jo.getLong("createtime");

				Date date = new Date(createtime);
				ou.setCreatetimenew(sdf.format(date));
				ou.setInsurenum(jo.getInt("insurenum"));
				Double totalprice = jo.getDouble("totalprice");
				ou.setTotalprice(new DecimalFormat("0.00").format(totalprice));
				ou.setOrderStatus(jo.getString("status"));
				ou.setDepartname(jo.getString("departname"));
				Double serviceprice = jo.getDouble("serviceprice");
				ou.setServiceprice(new DecimalFormat("0.00")
						.format(serviceprice));
				Double premium = jo.getDouble("premium");
				ou.setPremium(new DecimalFormat("0.00").format(premium));
				ou.setReachname(jo.getString("reachstation"));
				JSONArray array1 = jo.getJSONArray("orderDetails");
				ArrayList<Ticket> tickets = new ArrayList<Ticket>();
				// The ticket count is the number of detail entries, not a count field from the
				// server.
				ou.setTicketcount((short) array1.length());
				for (int j = 0; j < array1.length(); j++) {
					Ticket ticket = new Ticket();
					JSONObject jo1 = array1.getJSONObject(j);
					// The schedule, date, seat type and time are written once per detail, so the
					// order keeps the last detail's values.
					ou.setSchedulecode(jo1.getString("schedulecode"));
					ou.setDepartdate(jo1.getString("departdate"));
					ou.setSeattype(jo1.getString("seattype"));
					// Keeps the first five characters, e.g. "08:30:00" becomes "08:30". A shorter
					// string throws StringIndexOutOfBoundsException, which findOrder's catch
					// reports as what 4.
					String departtime = jo1.getString("departtime").substring(0, 5);
					ou.setDeparttime(departtime);
					ticket.setUsername(jo1.getString("passengername"));
					ticket.setSeatno((short) jo1.getInt("seatno"));
					// 加班
					if (jo1.has("isaddschedule")) {
						ticket.setIsaddschedule(jo1.getInt("isaddschedule"));
					}
					ticket.setId(jo1.getString("id"));
					ticket.setState(jo1.getString("state"));
					ticket.setPrice(jo1.getDouble("price"));
					ticket.setPassengephone(jo1.getString("passengerphone"));
					ticket.setTickettypeval(jo1.getString("tickettype"));
					ticket.setStationprice(jo1.getDouble("stationprice"));
					ticket.setPrice(jo1.getDouble("price"));
					ticket.setStateval(jo1.getString("stateval"));
					// getBoolean accepts a JSON boolean or the strings "true" and "false"; any
					// other value throws.
					ticket.setIscanrefund(jo1.getBoolean("iscanrefund"));
					// get().toString() gives "null" for a JSON null, so that case becomes 0.0; a
					// missing premium key still throws.
					if (!"null".equals(jo1.get("premium").toString())) {
						ticket.setPremium(jo1.getDouble("premium"));
					} else {
						ticket.setPremium(0.0);
					}
					tickets.add(ticket);
				}
				ou.setTicket(tickets);
				list.add(ou);
			}

			return list;
		}
		return null;

	}

	/**
	 * 查询未完成订单处理
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	private Orders netIsOkHandleFindUnfinishOrder(String jsonString)
			throws JSONException {

		// Maps the unfinished-order reply: the totals come from the total, total1, total2 and
		// total3 keys, and the tickets from orderDetails.
		Orders ou = new Orders();
		JSONObject jo = new JSONObject(jsonString);
		String myId = jo.getString("id");
		ou.setPaytimeleft(jo.getString("paytimeleft"));
		ou.setPassengeremail(jo.getString("passengeremail"));
		ou.setPassengerphone(jo.getString("passengerphone"));
		ou.setId(Long.valueOf(myId));
		ou.setOrderno(jo.getString("orderno"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long createtime = jo.getLong("createtime");

		Date date = new Date(createtime);
		ou.setCreatetimenew(sdf.format(date));
		// The key total fills the total price, total3 the service price, total1 the price and
		// total2 the premium shown for the order.
		Double totalprice = jo.getDouble("total");
		ou.setTotalprice(new DecimalFormat("0.00").format(totalprice));
		ou.setDepartname(jo.getString("departname"));
		Double premium = jo.getDouble("premium");
		ou.setPremium(new DecimalFormat("0.00").format(premium));
		ou.setInsurenum(jo.getInt("insurenum"));
		ou.setReachname(jo.getString("reachstation"));
		Double serviceprice = jo.getDouble("total3");
		ou.setServiceprice(new DecimalFormat("0.00").format(serviceprice));
		Double price = jo.getDouble("total1");
		ou.setPrice(new DecimalFormat("0.00").format(price));
		Double Premuimprice = jo.getDouble("total2");
		// The premium set from premium above is replaced here. It becomes "0.00" when premium
		// prints as "0.0", and otherwise total2 formatted. E.g. premium 0 gives "0.00", and
		// premium 3 with total2 6 gives "6.00".
		if ("0.0".equals(String.valueOf(premium))) {
			ou.setPremium("0.00");
		} else {
			ou.setPremium(new DecimalFormat("0.00").format(Premuimprice));
		}

		JSONArray array1 = jo.getJSONArray("orderDetails");
		ArrayList<Ticket> tickets = new ArrayList<Ticket>();
		// getJSONArray throws rather than returning null. An empty array leaves the ticket count
		// unset and the ticket list empty.
		if (array1 != null && array1.length() > 0) {
			ou.setTicketcount((short) array1.length());

			for (int j = 0; j < array1.length(); j++) {
				Ticket ticket = new Ticket();
				JSONObject jo1 = array1.getJSONObject(j);
				ou.setSchedulecode(jo1.getString("schedulecode"));
				ou.setDepartdate(jo1.getString("departdate"));
				String departtime = jo1.getString("departtime");
				// Drops the last three characters, e.g. "08:30:00" becomes "08:30"; a string
				// shorter than three characters throws.
				ou.setDeparttime(departtime.substring(0, departtime.length() - 3));
				if (!"null".equals(jo1.getString("seattype"))
						&& !"".equals(jo1.getString("seattype"))
						&& jo1.getString("seattype") != null)
					ou.setSeattype(jo1.getString("seattype"));
				else
					ou.setSeattype("暂无");
				ticket.setStationprice(jo1.getDouble("stationprice"));
				ticket.setPrice(jo1.getDouble("price"));
				ticket.setUsername(jo1.getString("passengername"));
				ticket.setSeatno((short) jo1.getInt("seatno"));

				// 加班
				if (jo1.has("isaddschedule")) {
					ticket.setIsaddschedule(jo1.getInt("isaddschedule"));
				}
				if (!"null".equals(jo1.get("premium").toString())) {
					ticket.setPremium(jo1.getDouble("premium"));
				} else {
					ticket.setPremium(0.0);
				}
				tickets.add(ticket);
			}
		}
		ou.setTicket(tickets);

		return ou;

	}

	/**
	 * 检查票能否退票的处理
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	private Refundinfo netIsOkHandleCheckTicketStatus(String jsonString)
			throws JSONException {
		// Tries to read the full refund quote. If any key is missing or has the wrong type, it
		// falls back to reading only checkresult and checkmess. Fields set before the failure keep
		// their values.
		Refundinfo refundinfos = new Refundinfo();
		JSONObject jsonObject = new JSONObject(jsonString);
		try {
			refundinfos.setCheckresult(jsonObject.getString("checkresult"));

			refundinfos.setFromend(jsonObject.getString("fromend"));

			refundinfos.setOriprice(jsonObject.getDouble("oriprice"));

			refundinfos.setREFUNDcost(jsonObject.getDouble("refundcost"));

			refundinfos.setRefundMONEY(jsonObject.getDouble("refundmoney"));

			refundinfos.setOrderno(jsonObject.getString("orderno"));

			refundinfos.setTicketid(jsonObject.getString("ticketid"));

			refundinfos.setPremium(jsonObject.getString("premium"));

			// subcode is optional. Without it the field keeps its default. A refusal that carries
			// a subcode brings its checkmess too, which the refusal dialog shows.
			if (jsonObject.has("subcode")) {
				refundinfos.setSubcode(jsonObject.getString("subcode"));
			}
			if (jsonObject.has("checkmess")) {
				refundinfos.setCheckmess(jsonObject.getString("checkmess"));
			}

		} catch (Exception e) {
			
			JSONObject jo;
			// Parses the same text again. If checkresult or checkmess is missing here too, the
			// JSONException reaches checkTicketStatus, which reports its fixed failure text.
			jo = new JSONObject(jsonString);
			refundinfos.setCheckresult(jo.getString("checkresult"));
			refundinfos.setCheckmess(jo.getString("checkmess"));

		}
		return refundinfos;
	}

	/**
	 * 获取非VIP单的处理
	 * 
	 * @param jsonString
	 * @param handler
	 * @throws JSONException
	 */
	private Orders netIsOkHandleGetNoOrderRequest(String jsonString,
			Handler handler) throws JSONException {

		// Each orderDetails entry fills one Ticket. The order-level schedule, date, time and seat
		// fields keep the last detail's values.
		JSONObject jo = new JSONObject(jsonString);
		Orders ou = new Orders();
		ou.setId(jo.getLong("id"));
		ou.setOrderno(jo.getString("orderno"));
		// 订单详情凭手机号和订单号刷新，查到的订单带上手机号
		if (jo.has("passengerphone")) {
			ou.setPassengerphone(jo.getString("passengerphone"));
		}
		if (jo.has("islotter")) {
			ou.setIslotter(jo.getString("islotter"));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// createtime is read as text and then parsed as a long of epoch milliseconds, so a value
		// that is not a whole number throws NumberFormatException.
		Date date = new Date(Long.valueOf(jo.getString("createtime")));
		ou.setCreatetimenew(sdf.format(date));
		Double totalprice = jo.getDouble("totalprice");
		ou.setTotalprice(new DecimalFormat("0.00").format(totalprice));
		ou.setDepartname(jo.getString("departname"));
		Double serviceprice = jo.getDouble("serviceprice");
		ou.setServiceprice(new DecimalFormat("0.00").format(serviceprice));
		Double price = jo.getDouble("price");
		ou.setOrderStatus(jo.getString("status"));
		ou.setPrice(new DecimalFormat("0.00").format(price));
		ou.setReachname(jo.getString("reachstation"));
		JSONArray array1 = jo.getJSONArray("orderDetails");
		// The ticket count is the number of detail entries, cast to short as in the other parsers.
		ou.setTicketcount((short) array1.length());
		ArrayList<Ticket> tickets = new ArrayList<Ticket>();
		for (int j = 0; j < array1.length(); j++) {
			Ticket ticket = new Ticket();
			JSONObject jo1 = array1.getJSONObject(j);
			ou.setSchedulecode(jo1.getString("schedulecode"));
			ou.setDepartdate(jo1.getString("departdate"));
			String departtime = jo1.getString("departtime");
			departtime = departtime.substring(0, 5);
			ou.setDeparttime(departtime);
			if (!"null".equals(jo1.getString("seattype"))
					&& !"".equals(jo1.getString("seattype"))
					&& jo1.getString("seattype") != null)
				ou.setSeattype(jo1.getString("seattype"));
			else
				ou.setSeattype("暂无");
			ticket.setState(jo1.getString("state"));
			ticket.setUsername(jo1.getString("passengername"));
			ticket.setSeatno((short) jo1.getInt("seatno"));
			
			// 加班
			if (jo1.has("isaddschedule")) {
				ticket.setIsaddschedule(jo1.getInt("isaddschedule"));
			}
			
			ticket.setPassengephone(jo1.getString("passengerphone"));
			ticket.setTickettypeval(jo1.getString("tickettype"));
			ticket.setPremium(jo1.getDouble("premium"));
			ticket.setStationprice(jo1.getDouble("stationprice"));
			ticket.setPrice(jo1.getDouble("price"));
			ticket.setId(jo1.getString("id"));
			ticket.setStateval(jo1.getString("stateval"));
			ticket.setIscanrefund(jo1.getBoolean("iscanrefund"));
			tickets.add(ticket);
		}
		ou.setTicket(tickets);

		return ou;
	}

	/**
	 * 退票处理网络返回
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	private Refundinfo netIsOkHandleRefundTicket(String jsonString)
			throws JSONException {
		// refundresult and refundmess go into the checkresult and checkmess fields, so the same
		// Refundinfo fields carry both the check outcome and the refund outcome; all four keys are
		// required.
		Refundinfo refundinfos = new Refundinfo();
		JSONObject jo = new JSONObject(jsonString);
		refundinfos.setCheckresult(jo.getString("refundresult"));
		refundinfos.setCheckmess(jo.getString("refundmess"));
		refundinfos.setIssame(jo.getBoolean("issame"));
		refundinfos.setREFUNDcost(jo.getDouble("refundcost"));
		return refundinfos;
	}

	/**
	 * 取消所有请求连接
	 * 
	 * @param mayInterruptIfRunning
	 */
	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		// Passes the flag on to the shared interaction. Success callbacks that test isCancelled
		// then post nothing, and the others still deliver.
		netDataInteraction.cancel(mayInterruptIfRunning);
	}

}
