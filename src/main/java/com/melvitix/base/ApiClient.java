/*
 * Wraps each gateway endpoint in a one-line method, and every method funnels into post. post turns
 * the parameters into a string form and sends it to serverUrl plus the endpoint name through one
 * shared HTTP client. It parses the reply text into a JSONObject and hands it to the caller's
 * callback. Each instance owns its loading dialog: the caller shows it, and post closes it on
 * every outcome. The HTTP client and its session are static and shared by all instances.
 */
package com.melvitix.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.LoadingDialog;
import com.melvitix.glbankpaysdk.GlobalConfig;
import com.melvitix.http.request.HttpRequestClient;
import com.melvitix.http.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付网关接口：每个接口以表单POST到 GlobalConfig.serverUrl + 接口名，应答为JSON（ResCode为000000时成功），
 * 解析为fastjson的JSONObject后交给回调；请求结束时关闭加载框
 */
public class ApiClient {
	/**
	 * Created on the first request from the application context and shared by every ApiClient;
	 * clearSession acts on this one client.
	 */
	private static HttpRequestClient httpClient;
	private final Context context;
	/**
	 * Created on the first showLoading and reused after that; until then dismissLoading does
	 * nothing.
	 */
	private LoadingDialog loadingDialog;

	private ApiClient(Context context) {
		this.context = context;
	}

	/** 可在页面字段初始化时调用：此时不使用context，首次请求时才建立连接 */
	public static ApiClient getInstance(Context context) {
		return new ApiClient(context);
	}

	/**
	 * Synchronized so two concurrent first requests cannot each create a client. The application
	 * context keeps the static field from holding an activity.
	 */
	private static synchronized HttpRequestClient client(Context context) {
		if (httpClient == null) {
			httpClient = new HttpRequestClient(context.getApplicationContext());
		}
		return httpClient;
	}

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, null);
		}
		loadingDialog.show();
	}

	public void showProgress() {
		showLoading();
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void clearSession() {
		// Goes through client, so calling this before any request creates the shared client first.
		client(context).clearSession();
	}

	public void login(Map params, ResultCallback callback) {
		post("login", params, callback);
	}

	public void registerStepOne(Map params, ResultCallback callback) {
		post("registerStepOne", params, callback);
	}

	public void sendRegisterSms(Map params, ResultCallback callback) {
		post("sendRegisterSms", params, callback);
	}

	public void register(Map params, ResultCallback callback) {
		post("register", params, callback);
	}

	public void checkResetUser(Map params, ResultCallback callback) {
		post("checkResetUser", params, callback);
	}

	public void sendResetSmsCode(Map params, ResultCallback callback) {
		post("sendResetSmsCode", params, callback);
	}

	/** 登录密码重置（带UserId），或交易密码重置前的卡校验（带ResettingFlag） */
	public void resetPassword(Map params, ResultCallback callback) {
		post("resetPassword", params, callback);
	}

	public void resetTradePassword(Map params, ResultCallback callback) {
		post("resetTradePassword", params, callback);
	}

	public void sendSmsCode(Map params, ResultCallback callback) {
		post("sendSmsCode", params, callback);
	}

	/**
	 * Alias: posts to the same sendSmsCode endpoint as sendSmsCode.
	 */
	public void sendCardSmsCode(Map params, ResultCallback callback) {
		post("sendSmsCode", params, callback);
	}

	public void addCard(Map params, ResultCallback callback) {
		post("addCard", params, callback);
	}

	public void queryMerchantInfo(Map params, ResultCallback callback) {
		post("queryMerchantInfo", params, callback);
	}

	/**
	 * Alias of queryMerchantInfo; both post to the same endpoint.
	 */
	public void queryMerchant(Map params, ResultCallback callback) {
		post("queryMerchantInfo", params, callback);
	}

	public void queryPayRate(Map params, ResultCallback callback) {
		post("queryPayRate", params, callback);
	}

	public void queryInstallmentRate(Map params, ResultCallback callback) {
		post("queryInstallmentRate", params, callback);
	}

	public void queryInstallment(Map params, ResultCallback callback) {
		post("queryInstallment", params, callback);
	}

	/**
	 * Alias of queryInstallment; both post to the same endpoint.
	 */
	public void queryInstallments(Map params, ResultCallback callback) {
		post("queryInstallment", params, callback);
	}

	public void queryCardList(Map params, ResultCallback callback) {
		post("queryCardList", params, callback);
	}

	public void quickPay(Map params, ResultCallback callback) {
		post("quickPay", params, callback);
	}

	public void payOrder(Map params, ResultCallback callback) {
		post("payOrder", params, callback);
	}

	/**
	 * Alias of payOrder; both post to the same endpoint.
	 */
	public void submitCardPay(Map params, ResultCallback callback) {
		post("payOrder", params, callback);
	}

	public void queryAcctInfo(Map params, ResultCallback callback) {
		post("queryAcctInfo", params, callback);
	}

	public void queryCardInfo(Map params, ResultCallback callback) {
		post("queryCardInfo", params, callback);
	}

	public void queryUserInfo(Map params, ResultCallback callback) {
		post("queryUserInfo", params, callback);
	}

	public void queryPayResult(Map params, ResultCallback callback) {
		post("queryPayResult", params, callback);
	}

	@SuppressWarnings("unchecked")
	private void post(String action, Map params, final ResultCallback callback) {
		String base = GlobalConfig.serverUrl;
		// With no gateway address the request fails at once through onError. The dialog is closed
		// first so it does not stay on screen.
		if (TextUtils.isEmpty(base)) {
			dismissLoading();
			callback.onError("支付网关地址未设置");
			return;
		}
		// Builds a String-to-String form from the raw map. Entries with null or empty keys are
		// dropped, null values become empty strings, and other values use toString: {Amt=12.5,
		// Memo=null} becomes Amt=12.5 and Memo= (empty). Keys must be Strings, because the cast
		// throws otherwise.
		Map<String, String> form = new HashMap<String, String>();
		for (Object key : params.keySet()) {
			Object value = params.get(key);
			if (key != null && ((String) key).length() > 0) {
				form.put((String) key, value == null ? "" : value.toString());
			}
		}
		// Joins with exactly one slash: both gw and gw/ with action login give gw/login.
		String url = base.endsWith("/") ? base + action : base + "/" + action;
		// Both branches of the wrapper close the dialog before calling the caller. The dialog is
		// therefore gone before the caller's callback opens a page or starts another request.
		client(context).requestString(url, 1, form, new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				dismissLoading();
				JSONObject json;
				try {
					// The cast and the parse sit in the same try. A non-String result or text that
					// fastjson rejects reaches the caller as onError with a fixed message, and the
					// exception does not escape onSuccess.
					json = JSON.parseObject((String) result);
				} catch (RuntimeException e) {
					callback.onError("应答解析失败");
					return;
				}
				callback.onSuccess(json);
			}

			@Override
			public void onError(Object error) {
				dismissLoading();
				callback.onError(error);
			}
		});
	}
}
