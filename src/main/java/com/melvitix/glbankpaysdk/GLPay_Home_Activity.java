/*
 * Entry screen of the payment flow: it parses the order parameters, builds the list of payment
 * methods from a menu definition, and hands each method its handler. The menu is pruned twice,
 * dropping hidden leaf entries and then leaf entries whose channel is not enabled, before the list
 * adapter is created, so loadPayMenu must finish before initPayList. Payment results come back
 * either through onActivityResult or through a broadcast receiver, and both apply the same
 * success, fail and cancel rules. Both receivers are registered in onCreate behind a broadcast
 * permission and unregistered in onDestroy.
 */
package com.melvitix.glbankpaysdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import com.melvitix.Utils.AppManager;
import com.melvitix.Utils.LoadingDialog;
import com.melvitix.Utils.PayMenuLoader;
import com.melvitix.Utils.ProgressHolder;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.adapter.PayWayAdapter;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.base.GLsmkPay;
import com.melvitix.base.alipay.AlipayHandler;
import com.melvitix.base.bankpay.BankPayHandler;
import com.melvitix.base.unionpay.UppPayService;
import com.melvitix.data.MenuList;
import com.melvitix.data.PayMenu;
import com.melvitix.http.util.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLPay_Home_Activity extends BaseActivity {

	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	
	private ListView payWayList;

	private PayMenu rawPayMenu;
	private PayMenu payMenu;
	PayWayAdapter<MenuList> payMenuAdapter;

	private JSONArray payDataArray;
	private BroadcastReceiver actionReceiver;
	LoadingDialog loadingDialog;
	/**
	 * Static, so the last order parameter string stays readable from other classes after this
	 * screen is gone.
	 */
	public static String payParams;
	private ProgressHolder progressDialog = null;
	ApiClient httpClient = ApiClient.getInstance(this);
	private WxPayResultReceiver payResultReceiver;
	
	public static final int CODE_17 = 17;
	/**
	 * Given to the Alipay and UnionPay handlers so their results come back to this activity.
	 */
	Handler handler = new PayHandler(this);
	boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_main"));
		parsePayParams();
		initPayList();
		registerPayReceiver();//接收微信的支付结果回调
		registerActionReceiver();
	}


	private void registerPayReceiver() {
		payResultReceiver = new WxPayResultReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_pay_result");
		// The permission argument makes Android deliver only broadcasts whose sender holds that
		// permission.
		registerReceiver(payResultReceiver, filter, GLsmkPay.resultPermission(this), null);
	}

	private void initPayList() {
		initTitle("桂银易付", 0, true);
		payWayList = (ListView) findViewById(
				ResourceHelper.getResId(context, "id", "ls_pay_way"));
		// With no menu entries the list stays without an adapter and no merchant query is made;
		// only the back listener below is set.
		if (payMenu.getPayMenu() == null || payMenu.getPayMenu().size() == 0) {
		} else {
			List<MenuList> menuLists = payMenu.getPayMenu();
			payMenuAdapter = new PayWayAdapter<MenuList>(this, menuLists);
			payWayList.setAdapter(payMenuAdapter);
			payMenuAdapter.setUppPay(new UppPayService((Activity) context));
			payMenuAdapter.setAlipay(new AlipayHandler(context));
			// The WeChat slot of the adapter gets a BankPayHandler.
			payMenuAdapter.setWxPay(new BankPayHandler(context));
			payMenuAdapter.getAlipay().setHandler(handler);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("MerchantId", GlobalConfig.orderInfo.merchantId);
			params.put("TransAmt", GlobalConfig.orderInfo.transAmt);

			httpClient.queryMerchantInfo(params, new MerchantInfoCallback(this));			
		}

		setOnBackClickListener(new HomeBackClickListener(this));
	}

	private void parsePayParams() {
		payParams = getIntent().getStringExtra("parameter");
		Log.e("parameterdd", payParams.toString());
		loadPayMenu();
	}

	/**
	 * Loads the menu, prunes it, then drops a leading "0100" group left with no children; if
	 * pruning emptied both children of a leading "0100" group, that group is removed here, because
	 * the recursive passes do not remove groups.
	 */
	private void loadPayMenu() {
		loadingDialog = new LoadingDialog(context, null);
		loadingDialog.show();
		rawPayMenu = PayMenuLoader.load(context);
		payMenu = filterPayMenu(rawPayMenu.getPayMenu());
		filterChannels(payMenu.getPayMenu());
		if (payMenu.getPayMenu() != null && !payMenu.getPayMenu().isEmpty()) {
			if(payMenu.getPayMenu().get(0).getMenuId().equals("0100") && payMenu.getPayMenu().get(0).getMenuList().size()==0){
				payMenu.getPayMenu().remove(0);
			}
		}else{
			ToastUtils.showLong(this, "对不起，支付渠道不能为空");
		}
		loadingDialog.dismiss();
	}

	/**
	 * Works in place on the list it is given: a node with no sub-list counts as a leaf and is
	 * removed when isShow is "0", otherwise its children are filtered recursively. A group emptied
	 * this way is not checked again. It returns rawPayMenu itself, so payMenu and rawPayMenu
	 * become the same object.
	 */
	private PayMenu filterPayMenu(List<MenuList> menuLists) {
		if (rawPayMenu != null) {
			for (Iterator<MenuList> iterator = menuLists.iterator(); iterator
					.hasNext();) {
				MenuList menuList = iterator.next();
				if (menuList.getMenuList() == null
						|| menuList.getMenuList().size() == 0) {
					if (menuList.getIsShow().equals("0")) {
						iterator.remove();
					}
				} else {
					filterPayMenu(menuList.getMenuList());
				}
			}
		}
		payMenu = rawPayMenu;
		return payMenu;
	}

	/**
	 * Removes leaf entries whose channel id is not in GlobalConfig.channelIds, recursing into
	 * groups; when channelIds is null nothing is removed.
	 */
	private void filterChannels(List<MenuList> menuLists) {
		if(menuLists!=null){
			for (Iterator<MenuList> iterator = menuLists.iterator(); iterator
					.hasNext();) {
				MenuList menuList = iterator.next();
				if (menuList.getMenuList() == null
						|| menuList.getMenuList().size() == 0) {
					if(GlobalConfig.channelIds!=null){
						if(GlobalConfig.channelIds.contains(menuList.getChannelId())){
						}else{
							iterator.remove();
						}
					}
				} else {
					filterChannels(menuList.getMenuList());
				}
			}
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(payResultReceiver!=null){
			unregisterReceiver(payResultReceiver);//注销广播
		}
		if(actionReceiver!=null){
			unregisterReceiver(actionReceiver);//注销广播
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			Bundle extras = data.getExtras();
			
			// "success" with result_data starts verification of the returned signed data;
			// "success" without it reports status 8000 and closes every screen; "fail" reports
			// 999999 and closes every screen; "cancel" only shows a toast and keeps the screen
			// open.
			String result = extras.getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					String rawData = extras.getString("result_data");
					try {
						// result_data must be a JSON object with "sign" and "data" strings; a
						// parse failure is only logged, and no result is reported.
						JSONObject payJson = new JSONObject(rawData);
						String signData = payJson.getString("sign");
						String paramData = payJson.getString("data");
						startPayment(paramData, signData, "01");
					} catch (JSONException e) {
						AppLogger.debug(context, "数据解析失败");
					}
				} else {
					AppLogger.debug(context, "支付结果is Null,请主动查询服务端状态");
					ToastUtils.show(context, "支付结果确认中");
					notifyPayResult(8000, "支付结果确认中", null, null);
					AppManager.getInstance().finishAll();
				}
			} else if (result.equalsIgnoreCase("fail")) {
				notifyPayError(999999, "支付失败");
				ToastUtils.show(context, "支付失败");
				AppManager.getInstance().finishAll();
			} else if (result.equalsIgnoreCase("cancel")) {
				ToastUtils.show(context, "取消支付");
			}	
		}
	}

	private void startPayment(String data, String sign, String mode){
		// The handler is set before handlePayResult so the UnionPay result reaches PayHandler.
		payMenuAdapter.getUppPay().setHandler(handler);
		payMenuAdapter.getUppPay().handlePayResult(data, sign, mode);
	}

	final void confirmPayment(String data, String sign) {
		payMenuAdapter.getAlipay().handlePayResult(data, sign, "9000");
	}

	/**
	 * Same decision rules as onActivityResult, applied to "action_result" broadcasts.
	 */
	private class ActionResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String result = bundle.getString("pay_result");
					if (result.equalsIgnoreCase("success")) {
						if (intent.hasExtra("result_data")) {
							String rawData = bundle.getString("result_data");
							try {
								JSONObject payJson = new JSONObject(rawData);
								String signData = payJson.getString("sign");
								String paramData = payJson.getString("data");
								startPayment(paramData, signData,
										"01");
							} catch (JSONException e) {
								AppLogger.debug(context, "数据解析失败");
							}
						} else {
							AppLogger.debug(context, "支付结果is Null,请主动查询服务端状态");
							ToastUtils.show(context, "支付结果确认中");
							notifyPayResult(8000, "支付结果确认中", null, null);
							AppManager.getInstance().finishAll();
						}
					} else if (result.equalsIgnoreCase("fail")) {
						notifyPayError(999999, "支付失败");
						ToastUtils.show(context, "支付失败");
						AppManager.getInstance().finishAll();
					} else if (result.equalsIgnoreCase("cancel")) {
						ToastUtils.show(context, "取消支付");
					}
				}
			}
		}
	}
	
	private void registerActionReceiver() {
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("action_result");
		actionReceiver = new ActionResultReceiver(); 
		registerReceiver(actionReceiver, actionFilter, GLsmkPay.resultPermission(this), null);
	}
}
