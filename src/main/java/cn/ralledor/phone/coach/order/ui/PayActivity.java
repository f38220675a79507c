/*
 * Shows an unpaid ticket order with a payment countdown, lets a logged-in user pick or drop a
 * coupon, and starts payment. onCreateFinish reads the Orders and pay-method list from the intent,
 * fills the views in initUI, starts a countdown that cancels the order when it runs out, and
 * registers a result receiver; onResume then fetches coupons and recomputes the amount due from
 * the shared AppLiveData.COUPONPRICE. Pressing pay sends the order to PayServer with the shared
 * handler, whose getPayParamsSuccess passes the returned parameters to GLsmkPay. The SDK's result
 * comes back as an "action_result" broadcast that triggers server.notifyReturn, and the handler's
 * notifyReturn callbacks open PayResultActivity with a Return code from 0 to 3 and close this
 * page.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.gxphone.wxapi.MD5;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Coupon;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.MyCouponActivity;

import com.melvitix.base.GLsmkPay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.annotation.TAInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:订单支付页面
 * </p>
 * 
 */
public class PayActivity extends BaseActivity{
	/**
	 * Counts down the order's remaining payment seconds. Every notifyReturn callback, the
	 * cancel-success path and onDestroy cancel it, so its onFinish cannot cancel the order on the
	 * server after the page has moved on.
	 */
	private CountDownTimer downTime;
	private CountDownTimer downTimeTrac;
	// 倒计时显示
	private TextView tv_timeCount;
	// 订单剩余支付时间（秒）
	private long time;
	// 订单对象实体
	private Orders orders;
	@TAInject
	private Button btn_pay;
	// 实付金额
	private TextView acture_price;
	@TAInject
	private TextView tv_pay_tishi_time;

	@TAInject
	private TextView tv_pay_tishi_address;
	@TAInject
	private TextView tv_pay_tishi_way;
	private TextView tv_pay_tishi_specialline;
	// 班次
	@TAInject
	private TextView tv_banci;
	private TextView tv_order_ID;
	// 出發時間
	private TextView tv_bus_start_time;
	// 單價
	private TextView tv_price;
	// 優惠券價格
	private TextView tv_couponprice2;
	// 優惠券佈局
	private RelativeLayout rl_coupon_layout;

	// 優惠券名详情
	private TextView tv_couponprice1;
	// 出發城市
	private TextView tv_start;
	// 出發星期
	private TextView tv_bus_start_week;
	// 終點
	private TextView tv_end;
	@TAInject
	private RadioGroup rg;
	private PayServer server;
	private ProgressDialog dialog;

	private TipDialog tipDialog;
	private PreferenceHandle config;
	private VipUser user;
	/**
	 * 服务费
	 */
	private TextView tv_handling_charge;
	/**
	 * 保险费
	 */
	private TextView tv_baoxianfei;
	/**
	 * 首单抵减
	 */

	private TextView tv_shoudandijian;
	/**
	 * 选择优惠券
	 */
	@TAInject
	LinearLayout img_btn_selectcoupon;
	/**
	 * 删除优惠券
	 */
	@TAInject
	private ImageButton img_btn_deletecoupon;

	/**
	 * 无可用优惠券
	 */
	private TextView tv_wukeyong;
	/**
	 * 请选择优惠券
	 */
	private TextView tv_xuanze;

	DecimalFormat df;
	/**
	 * 首单抵减布局
	 */
	private RelativeLayout relat_shoudandijian;
	private LinearLayout linear_youhuiquanxuanze;
	private View view_youhuiquanxuanze;
	@TAInject
	private String jsResult = null;
	private long t = System.currentTimeMillis();

	/**
	 * Created when the field is initialised, with this activity as context; genPayReq is its only
	 * user.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	PayReq req;
	private TipDialog tipDialogPay;
	private int payType = -1;
	@TAInject
	private Button cancel_btn_pay;
	// 注册一个广播接收者
	private BroadcastReceiver receiver;
	private String tipStr;

	/**使用优惠券 布局*/
	private RelativeLayout ll_paycontent3;
	/** 支付提供的工作类 */
	private GLsmkPay gLsmkPay = new GLsmkPay();
	/** 提交给支付SDK的参数 */
	private Map<String, String> map = new HashMap<String, String>();
	/** 支付流程回调 */
	private PayHandler handler = new PayHandler() {
		// Sent as the "strRet" extra by notifyReturnNetError; nothing in this class assigns it
		// after it starts as the empty string.
		String strRet = "";

		@Override
		protected void dialogShow(String msg) {
			// Each time the handler shows progress, the pay button is made clickable and enabled
			// again so the user can retry; any exception from showing the dialog is ignored.
			try {
				dialog.show(msg);
				btn_pay.setClickable(true);
				btn_pay.setEnabled(true);
			} catch (Exception e) {
			}
		}

		@Override
		protected void dialogDissmiss(String msg) {
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void notifyReturnNetError() {
			// The four notifyReturn callbacks share one shape: open PayResultActivity with the
			// order and a Return code (0 success, 1 network error, 2 fail, 3 web fail), stop the
			// countdown, then finish.
			Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", orders);
			intent.putExtra("Return", 1);
			intent.putExtra("strRet", strRet);
			startActivity(intent);
			// Cancelling before finish matters because the timer's onFinish would otherwise ask
			// the server to cancel this order.
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		@Override
		protected void notifyReturnFail() {
			Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", orders);
			intent.putExtra("Return", 2);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		@Override
		protected void notifyReturnWebFail() {
			Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", orders);
			intent.putExtra("Return", 3);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		public void backJDtoken() {
		}

		@Override
		public void getPayParamsSuccess(String param) {
			try {
				// 解析服务器返回的支付参数并调起支付
				JSONObject jsonObj = new JSONObject(param);
				// optString turns a missing key into an empty string instead of throwing. The
				// response's lower-case merchantId and merchantName are stored under the SDK's
				// capitalised keys, while merURL is set on GLsmkPay rather than put in the map.
				// The map is cleared on every pay press, so keys from an earlier attempt never mix
				// in.
				String plain = jsonObj.optString("Plain");
				String signature = jsonObj.optString("Signature");
				String merchantId = jsonObj.optString("merchantId");
				String merchantName = jsonObj.optString("merchantName");
				String merURL = jsonObj.optString("merURL");
				map.put("Plain", plain);
				map.put("Signature", signature);
				map.put("MerchantId", merchantId);
				map.put("MerchantName", merchantName);
				gLsmkPay.setURL(merURL);
				gLsmkPay.Pay(PayActivity.this, map);
			} catch (Exception e1) {
				e1.printStackTrace();
				// Malformed JSON or an SDK error only shows a toast; the page stays open and the
				// countdown keeps running.
				MyApplication.toast("出现异常:" + e1.getMessage());
			}
		}

		@Override
		public void getPayParamsFail(String msg) {
		}

		@Override
		public void paySuccess(String strRet) {
		}

		@Override
		public void payFail(String strRet) {
		}

		@Override
		protected void notifyReturnSuccess(Object obj) {
			Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
			// The order comes from the handler's result object rather than the field, so the cast
			// assumes the handler delivers an Orders.
			intent.putExtra("Orders", (Orders) obj);
			intent.putExtra("Return", 0);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}
	};
	/**
	 * Last coupon list parsed from the query; only its size is used here.
	 */
	private List<Coupon> cp;
	// 支付方式列表
	private ArrayList<WayOfPay> wayOfPay_list;
	// 优惠券箭头
	private ImageView img_coupon_jiantou;
	private TextView tv_shouxufeit_tip;
	@Override
	
	public void onCreateFinish() {
		// The right title button carries the cancel label; onClick's btn_right case turns it into
		// the cancel-order confirmation.
		setTitle(getString(R.string.title_immediate_pay), "", "取消", 0, 0);
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		initReceiver();
		// 初始缓存
		config = MyApplication.getConfig();
		/** 获取VipUser对象 */
		user = config.getConfig(VipUser.class);
		server = new PayServer();
		// 初始化ProgressDialog
		dialog = new ProgressDialog(this, server);
		
		// Not cancelable, so the user cannot dismiss the progress dialog while a request is
		// running.
		dialog.setCancelable(false);
		// 获取intent值
		Intent intent = getIntent();
		// 获取订单对象
		orders = (Orders) intent.getSerializableExtra("Orders");
		// 获取支付方式列表
		wayOfPay_list = (ArrayList<WayOfPay>) intent
				.getSerializableExtra("WayOfPaylist");
		// initUI needs orders to be set first, and it creates df, which InitCouponList uses in
		// onResume.
		initUI();
		AppLiveData.hasresult = false;

		// Runs after initUI because its callback writes to tv_shouxufeit_tip.
		getOrderServiceFee(orders);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, so the amount due follows whatever
		// AppLiveData.COUPONPRICE holds at that moment, for example after coming back from
		// MyCouponActivity.
		InitCouponList();
	}

	/**
	 * Does two independent things: an asynchronous coupon query (type "3") for logged-in users,
	 * and an immediate price recalculation that runs before the response arrives, whether or not
	 * the user is logged in.
	 */
	private void InitCouponList() {
		if (AppLiveData.isLogin) {
			// When isLogin is true, user must be non-null or this call throws.
			String userid = user.getUserid();
			RequestParams params = new RequestParams();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("deviceid", MyApplication.devicId));
			list.add(new BasicNameValuePair("userid", userid));
			list.add(new BasicNameValuePair("type", "3"));
			params.addBodyParameter(list);
			HttpUtils httpUtils = new HttpUtils();
			String url = UrlConfig.MAIN_HOST + SpringConfig.QUERYCOUPON_URL;
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								Gson gson = new Gson();
								// The raw JSON is kept so the coupon page can receive it as the
								// "lists" extra.
								jsResult = responseInfo.result;
								// If the body is the JSON literal null, cp becomes null and
								// cp.size() throws; the catch below then shows the load-failure
								// toast.
								cp = gson.fromJson(responseInfo.result,
										new TypeToken<List<Coupon>>() {
										}.getType());
								// Login is checked again because it may have changed while the
								// request was in flight.
								if (AppLiveData.isLogin) {
									// A non-empty list enables the selector with a blue arrow and
									// hides the no-coupon label; an empty list restores the
									// disabled look that initUI sets.
									if (cp.size() > 0) {
										tv_wukeyong.setVisibility(View.INVISIBLE);
										tv_xuanze.setTextColor(getResources()
												.getColor(R.color.black_text));
										img_coupon_jiantou.setBackgroundResource(R.drawable.jiantou_right_blue);
										img_btn_selectcoupon.setEnabled(true);
									} else {
										
										tv_xuanze.setTextColor(getResources().getColor(R.color.gray_text));
										img_coupon_jiantou.setBackgroundResource(R.drawable.homepage_home_jiatou);
										img_btn_selectcoupon.setEnabled(false);

										tv_wukeyong.setVisibility(View.VISIBLE);
										
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								MyApplication.toast("获取数据失败");
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							// A failed request is only logged, so the selector keeps its disabled
							// state from initUI.
							Log.i("mmm", "优惠券=" + message);
						}
					});
		} else {
			rl_coupon_layout.setVisibility(View.GONE);
		}
		
		String totalprice = orders.getTotalprice();
		String isEffective = orders.getIsEffective();
		String amount = orders.getAmount();
		// The first-order deduction applies only when isEffective is exactly "true" and amount is
		// non-empty; otherwise it stays 0.
		Float mamount = 0.0f;
		Float mPrice = Float.valueOf(totalprice);
		// %1$.2f prints the coupon value with two decimals, for example a coupon of 3 shows as
		// ¥3.00.
		String couponprice1 = "<html><body><font color=\"#5b5b5b\">优惠券:</font><font color=\"#ff2a00\">¥%1$.2f</font></body></html>";
		if ("true".equals(isEffective) && !StringUtil.isNullOrEmpty(amount)) {
			mamount = Float.valueOf(amount);
		}
		// Amount due = total − first-order deduction − coupon. For example, a total of "30",
		// amount "5" and a coupon of 3 gives 30 − 5 − 3 = 22, shown as "22.00". A non-numeric
		// totalprice makes Float.valueOf throw.
		mPrice = mPrice - mamount;
		// A coupon of 0 hides the coupon row; a negative value matches neither branch, so the
		// views keep their earlier text.
		if (AppLiveData.COUPONPRICE == 0) {
			rl_coupon_layout.setVisibility(View.GONE);
			tv_couponprice2.setText(df.format(AppLiveData.COUPONPRICE));
			acture_price.setText(df.format(mPrice));
		} else if (AppLiveData.COUPONPRICE > 0) {
			rl_coupon_layout.setVisibility(View.VISIBLE);
			tv_couponprice1.setText(Html.fromHtml(String.format(couponprice1,
					AppLiveData.COUPONPRICE)));
			tv_couponprice2.setText(df.format(AppLiveData.COUPONPRICE));
			acture_price.setText(df.format(mPrice-AppLiveData.COUPONPRICE));
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// 终止倒计时
		if (downTime != null) {
			// Stops the timer so onFinish cannot cancel the order after the page is gone.
			downTime.cancel();
		}
		//注销广播接收者
		unregisterReceiver(receiver);
	}
	/**
	 * 初始化控件
	 */
	private void initUI() {
		// 车次
		tv_banci.setText(formatValue(R.string.tv_banci_, orders.getSchedulecode()));
		// 订单编号
		tv_order_ID.setText(orders.getOrderno());
		tv_start.getPaint().setFakeBoldText(true);
		tv_end.getPaint().setFakeBoldText(true);
		// 出發城市
		tv_start.setText(orders.getDepartname());
		// 到达城市
		tv_end.setText(orders.getReachname());

		/** 显示乘车日期 的星期 ：如“星期一” */
		String week = getWeek(orders.getDepartdate());
		tv_bus_start_week.setText(week);

		/** 发车时间截取 */
		String htime = orders.getDeparttime();
		// Trims seconds off the departure time: "08:30:00" (8 chars) becomes "08:30", while
		// "08:30" is left as it is. Any value longer than 5 characters must contain a colon, or
		// substring(0, -1) throws.
		if (htime.length() > 5) {
			htime = htime.substring(0, htime.lastIndexOf(":"));
		}
		tv_bus_start_time.setText(formatValue(R.string.tv_bus_start_time_pay, orders.getDepartdate(), htime));

		// df must be created here, before the price fields below and before InitCouponList runs
		// from onResume.
		df = new DecimalFormat("0.00");

		/** 票价 */
		tv_price.setText(orders.getPrice());

		/** 服务费 */
		tv_handling_charge.setText(orders.getServiceprice() );

		/** 保险费 */
		tv_baoxianfei.setText(orders.getPremium());
		df.format(AppLiveData.COUPONPRICE);
		tv_couponprice2.setText(df.format(AppLiveData.COUPONPRICE));
		

		// The deduction row shows unless isEffective is exactly "false" or amount is empty; for
		// example amount "5" shows "5.00".
		if (!"false".equals(orders.isEffective) && !StringUtil.isNullOrEmpty(orders.getAmount())) {
			// 首单抵减
			tv_shoudandijian.setText(df.format(
					Double.parseDouble(orders.getAmount()))+"");
		} else {
			tv_shoudandijian.setText("0.00");
			relat_shoudandijian.setVisibility(View.GONE);
		}



		// Pickup details come from preferences. An empty or literal "null" value falls back to "1"
		// for the time and "--" for the address and the pickup way.
		String takewaysval = config.getString("myTakewaysval", "");
		String takeposition = config.getString("myTakeposition", "");
		String myTickettime = config.getString("myGettickettime", "");
		if (TextUtils.isEmpty(myTickettime) || "null".equals(myTickettime)) {
			myTickettime = "1";
		}
		tv_pay_tishi_time.setText(String.format(getString(R.string.pay_activity_bottom_tip_time),myTickettime));

		if (!TextUtils.isEmpty(takeposition) && !"null".equals(takeposition)) {
			tv_pay_tishi_address.setText(String.format(getString(R.string.pay_activity_bottom_tip_address),takeposition));
		}else {
			tv_pay_tishi_address.setText(String.format(getString(R.string.pay_activity_bottom_tip_address),"--"));
		}

		if (!TextUtils.isEmpty(takewaysval) && !"null".equals(takewaysval)) {
			tv_pay_tishi_way.setText(String.format(getString(R.string.pay_activity_bottom_tip_way),takewaysval));
		}else {
			tv_pay_tishi_way.setText(String.format(getString(R.string.pay_activity_bottom_tip_way),"--"));
		}
		// If injection left the field unset, it is looked up and given this activity as click
		// listener. In either case it starts disabled until the coupon query returns a non-empty
		// list.
		if(img_btn_selectcoupon==null){
		  img_btn_selectcoupon = (LinearLayout) findViewById(R.id.img_btn_selectcoupon);
		  img_btn_selectcoupon.setOnClickListener(this);
		}
		img_btn_selectcoupon.setEnabled(false);
		tv_xuanze.setTextColor(getResources().getColor(R.color.gray_text));
		img_coupon_jiantou.setBackgroundResource(R.drawable.homepage_home_jiatou);
		tv_wukeyong.setVisibility(View.VISIBLE);
		
		
		// Guests cannot use coupons, so every coupon section is hidden.
		if(AppLiveData.isLogin == false){
			linear_youhuiquanxuanze.setVisibility(View.GONE);
			view_youhuiquanxuanze.setVisibility(View.GONE);
			ll_paycontent3.setVisibility(View.GONE);
		}


		// 初始化倒计时时间
		String expiretime = orders.getExpiretime();
		// 订单剩余支付秒数
		time = Long.parseLong(expiretime);
		// 创建一个计时器
		downTime = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 获取当前剩余时间,并计算出秒与分
				long remainTime = millisUntilFinished / 1000;
				// 初始化剩余时间
				initTimeDown(remainTime);
			}

			@Override
			public void onFinish() {
				// 定义一个是否倒计时完成的标记
				AppLiveData.orderDaojishi = true;
				// 显示结束时间
				tv_timeCount.setText("0:0");
				downTime.cancel();
				// 上传服务器删除订单
				server.cancelOrder(UrlConfig.HOST,
						orders.getId() + "", handler);
				finish();
			}
		};
		// 开始运行计时器
		downTime.start();
		// Starts with the plain total; InitCouponList in onResume then subtracts any deduction and
		// coupon.
		acture_price.setText(df.format(Float.valueOf(orders.getTotalprice()))+"");

		// Schedule type "3" shows the special-line tip in place of the three pickup tips.
		if ("3".equals(AppLiveData.scheduleType)) {
			tv_pay_tishi_specialline.setVisibility(View.VISIBLE);
			tv_pay_tishi_time.setVisibility(View.GONE);
			tv_pay_tishi_address.setVisibility(View.GONE);
			tv_pay_tishi_way.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes this page and every SearchSchedulerActivity held in activitys.
	 */
	public void faMethod() {
		finish();
		for (Activity ac : activitys) {
			if (ac instanceof SearchSchedulerActivity) {
				ac.finish();
			}
		}

	}

	@Override
	public void setListenerAction(View v) {
		// Reached through onClick's default branch for every id other than the two title buttons.
		int id = v.getId();
		switch (id) {

			case R.id.img_btn_selectcoupon:
			{
				Intent intent = new Intent(this, MyCouponActivity.class);
				// The cached coupon JSON is passed on only after a response has arrived.
				if (!TextUtils.isEmpty(jsResult) && !"".equals(jsResult)){
				intent.putExtra("lists",jsResult);
				}
				startActivity(intent);
				break;
			}

			case R.id.img_btn_deletecoupon: {
				// Resets only the shared coupon price. COUPONID is left as it is, but
				// getOrderPayList sends a coupon id only when COUPONPRICE > 0, so the id is no
				// longer used.
				AppLiveData.COUPONPRICE = 0;
				String totalprice = orders.getTotalprice();
				String isEffective = orders.getIsEffective();
				String amount = orders.getAmount();
				Float mamount = 0.0f;
				Float mPrice = Float.valueOf(totalprice);
				if ("true".equals(isEffective)
						&& !StringUtil.isNullOrEmpty(amount))
					mamount = Float.valueOf(amount);
				mPrice = mPrice - mamount;
				rl_coupon_layout.setVisibility(View.GONE);
				tv_couponprice2.setText(AppLiveData.COUPONPRICE + "");
				acture_price.setText(df.format(mPrice));
				break;
			}

            case R.id.btn_pay:
            {
                //判断支付过程中价格有没有问题
                MobclickAgent.onEvent(this, "btn_gotopay");
                // The negative sentinel makes unparseable text block payment. A negative amount
                // due also blocks it: a total of 5, a deduction of 3 and a coupon of 4 gives
                // "-2.00", which shows the error toast.
                float price = -0.100f;
                try {
                    price = Float.valueOf(acture_price.getText().toString().trim());
                } catch (Exception e) {

                }
                if (price < 0) {
                    MyApplication.toast("订单错误，请联系我们！");
                    return;
                }

                map.clear();
                //判断支付方式有无，提示
                if (wayOfPay_list.size() > 0) {
                    final WayOfPay way = wayOfPay_list.get(0);
                    payTypeId = way.getId();
                    getOrderPayList(payTypeId);
                } else {
                    MyApplication.toast("获取支付方式失败!请退出应用稍后再试");
                    return;
                }

                break;
            }
			
			case R.id.cancel_btn_pay:

				// A limit of 0 is replaced with 3 in the warning text; for example, 5 stays 5.
				int maxcanceltimes = AppLiveData.CancelOrderLimited;
				if (TextUtils.isEmpty(maxcanceltimes + "") || maxcanceltimes == 0) {
					maxcanceltimes = 3;
				}

				tipStr = "一天内" + maxcanceltimes + "次申请车票成功后取消订单，当日将不能再在网站购票！";

				tipDialog = new TipDialog(this, "", tipStr, new String[] {
						"取消", "确认" }, new View.OnClickListener[] {
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipDialog.dismiss();

							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									// Confirming goes straight to the server cancellation in
									// myViewListener.
									myViewListener();
								}
						} });
				tipDialog.show();

				break;

			default:
				break;
		}
	}
	/**
	 * The coupon id is sent only when a positive coupon price is applied; otherwise the overload
	 * without a coupon is used.
	 */
	private void getOrderPayList(int payTypeId) {
		if (AppLiveData.COUPONPRICE > 0) {
			server.pay(orders.getOrderno(), String.valueOf(AppLiveData.COUPONID), String.valueOf(payTypeId), handler);
		} else {
			server.pay(orders.getOrderno(), String.valueOf(payTypeId), handler);
		}
	}

	private void initReceiver() {
		// Listens for the pay SDK's result broadcast. Passing GLsmkPay.resultPermission as
		// broadcastPermission means the system only delivers broadcasts from senders holding that
		// permission.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_result");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				String result = intent
						.getStringExtra("pay_result");
				try {
					// A Code of "200" reports the payment to the server, which leads to one of the
					// handler's notifyReturn callbacks. Any other code shows ResMsg. Malformed
					// JSON is only printed.
					JSONObject jsonObj = new JSONObject(result);
					String code = jsonObj.optString("Code");
					String msg = jsonObj.optString("ResMsg");
					if (code.equals("200")) {
						// 支付成功，通知服务器
						server.notifyReturn(String.valueOf(payTypeId), orders.getOrderno(), msg, handler);
					
					} else {
						MyApplication.toast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		};
		registerReceiver(receiver, intentFilter, GLsmkPay.resultPermission(this), null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title button does nothing on this page.
		case R.id.btn_left:
			break;
		case R.id.btn_right:
			// Same warning as cancel_btn_pay, except this confirm dismisses the dialog before
			// cancelling.
			int maxcanceltimes2 = AppLiveData.CancelOrderLimited;
			if (TextUtils.isEmpty(maxcanceltimes2 + "") || maxcanceltimes2 == 0) {
				maxcanceltimes2 = 3;
			}

			tipStr = "一天内" + maxcanceltimes2 + "次申请车票成功后取消订单，当日将不能再在网站购票！";

			tipDialog = new TipDialog(this, "", tipStr, new String[] {
					"取消", "确认" }, new View.OnClickListener[] {
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
							// 取消订单
							myViewListener();
						}
					} });
			tipDialog.show();

			break;
		default:
			setListenerAction(v);
			break;
		}
	}
	private void payFail(String result) {
			MyApplication.toast(result);
	}

	/**
	 * 屏蔽返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the page closes only through cancellation, a payment result or the
		// countdown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	public void myViewListener() {
		
		// A null user id is sent as an empty string.
		String userid = user.getUserid();
		if (userid == null)
			userid = "";
		// On success, clears the shared coupon id and price so the next order starts without a
		// coupon, opens the home screen, stops the timer so it cannot cancel the order again, and
		// finishes. On failure, the page stays with the timer running.
		server.schechCancelOrder(UrlConfig.HOST, orders.getOrderno(),
				userid, new BaseHandler<String>() {
					
					@Override
					protected void dialogShow(String msg) {
						dialog.show(msg);
					}
					
					@Override
					protected void dialogDissmiss(String msg) {
						try {
							dialog.dismiss(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					
					@Override
					protected void mHandleMessage(Message msg) {
					}
					
					@Override
					protected void handleSuccessMessage(String t) {
						// 优惠券赋值归0
						AppLiveData.COUPONID = 0;
						AppLiveData.COUPONPRICE = 0;
						Intent intent = new Intent(PayActivity.this,
								HomeGroupActivity.class);
						startActivity(intent);
						// 终止倒计时，防止影响其他资源
						downTime.cancel();
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
						finish();
						
						
					}
					
					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.toast(msg);
					}
				});
	}
	/**
	 * "Payment done" asks the server for the ticket result through the shared handler; "pay again"
	 * only closes the dialog.
	 */
	private void dialogOfPay() {

		tipDialogPay = new TipDialog(this, "", "温馨提示", new String[] {
				"支付完成", "重新支付" }, new View.OnClickListener[] {
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialogPay.dismiss();
						server.checkTicketResult(
								orders.getOrderno(),
								handler);

					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialogPay.dismiss();

					}
				} });
		tipDialogPay.show();

	}

	/**
	 * 初始化时间倒计时操作
	 */
	private void initTimeDown(long time) {
		// 变形成分种和秒
		long fen = time / 60;
		long miao = time % 60;
		DecimalFormat df = new DecimalFormat("00");
		String miniter = df.format(fen);
		String second = df.format(miao);
		// 显示分钟和秒
		tv_timeCount.setText(new StringBuilder().append(miniter).append(":")
				.append(second).toString());
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// UrlConfig.HOST is static, so it is saved here and written back on restore in case the
		// process was recreated.
		String hostUrl = UrlConfig.HOST;
		outState.putString("currenturl", hostUrl);
		super.onSaveInstanceState(outState);
		

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String myUrl = savedInstanceState.getString("currenturl");
		UrlConfig.HOST = myUrl;
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	/**
	 * * 功能：计算日期是星期几 日期类型（yyyy-MM-dd）
	 */
	private String getWeek(String pTime) {
		// If pTime does not parse as yyyy-MM-dd, the calendar keeps the current time, so today's
		// weekday is shown.
		String Week = "星期";

		/** 创建时间格式化类 */
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		Calendar c = Calendar.getInstance();

		/**将出发时间赋值给c */
		try {
			c.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**按星期拼接文字 */
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			Week += "天";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;
		}
		return Week;
	}

	/**
	 * Set on each pay press and read by the result receiver; it stays 0 until a pay press sets it.
	 */
	private int payTypeId =0 ;
	/**
	 * 产生预支付订单跟微信交互
	 * 
	 * @param json
	 */
	private void genPayReq(String json) {


		// Gson fills PayReq from the JSON by field name, so the server's keys must match PayReq's
		// fields. The app is registered with that appId before the request is sent.
		try {
			req = new PayReq();
			Gson gson = new Gson();
			req =gson.fromJson(json,PayReq.class);

			msgApi.registerApp(req.appId);
			msgApi.sendReq(req);
		} catch (Exception e) {

			e.printStackTrace();

			MyApplication.toast("服务器返回支付参数有误");
		}

	}

	/**
	 * 生成app预支付订单的签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Joins the parameters as name=value& in the order given, appends the key parameter, then
		// uppercases the MD5 digest string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_SIGN_KEY");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		return appSign;
	}

	/**
	 * 获取订单手续费
	 * @param order
	 */
	private void getOrderServiceFee(Orders order){
		// Skipped when the order has no service price.
		if(order != null){
			String orderNo = order.getOrderno();
			String orderFee = order.getServiceprice();
			if(StringUtil.isNullOrEmpty(orderFee))
				return;
			server.getOrderServiceFee(orderNo, new BaseHandler<String>() {
				@Override
				protected void dialogShow(String msg) {
				}
				@Override
				protected void dialogDissmiss(String msg) {
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void handleSuccessMessage(String t) {
					// An empty body leaves the tip unchanged; a missing "message" or "color" key
					// makes getString throw, and that is only printed.
					if(StringUtil.isNullOrEmpty(t)){
						return;
					}
                    try {
                        JSONObject jsonObject = new JSONObject(t);
						String message = jsonObject.getString("message");
						String colorStr = jsonObject.getString("color");
						if(!StringUtil.isNullOrEmpty(message)) {
							tv_shouxufeit_tip.setText(message);
							if(!StringUtil.isNullOrEmpty(colorStr)) {
								// The color comes without "#", for example "ff2a00" becomes
								// "#ff2a00".
								int tipColor = Color.parseColor("#" + colorStr);
								tv_shouxufeit_tip.setTextColor(tipColor);
							}
						}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
				@Override
				protected void handleFailMessage(String msg) {
				}
			});
		}
	}

}
