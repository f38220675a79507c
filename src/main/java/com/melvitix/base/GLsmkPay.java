/*
 * Starts a payment in two calls: setURL stores the gateway address, then Pay must follow. Pay
 * checks the merchant's plain string and publishes it, its signature and the parsed order into the
 * static GlobalConfig and MerchantInfo fields. It then opens the home page with a JSON of every
 * plain-string field, overlaid by the caller's own parameters.
 */
package com.melvitix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.GlobalConfig;
import com.melvitix.glbankpaysdk.MerchantInfo;

import java.util.Map;

/**
 * 支付SDK入口：setURL设置支付网关地址，Pay解析商户签名的明文串（k=v~|~k=v），填写全局配置后打开支付方式选择页。
 * 支付结果以广播 action_result（pay_result为含Code、ResMsg的JSON）返回调用方。
 */
public class GLsmkPay {
	private String url;

	/** 接收支付结果广播所需的签名级权限（清单中声明并使用），别的应用伪造的结果送不到 */
	public static String resultPermission(Context context) {
		return context.getPackageName() + ".permission.PAY_RESULT";
	}

	public void setURL(String merURL) {
		this.url = merURL;
	}

	public void Pay(Activity activity, Map<String, String> params) {
		String plain = params.get("Plain");
		// Any result other than -1 rejects the order with a toast before any global state is
		// written.
		if (PayUtils.parseOrderInfo(plain) != -1) {
			ToastUtils.show(activity, "订单信息有误");
			return;
		}
		// Copied on each Pay call, so a later setURL takes effect only at the next Pay. If setURL
		// was never called, ApiClient reports a missing gateway address.
		GlobalConfig.serverUrl = url;
		GlobalConfig.plain = plain;
		GlobalConfig.signature = params.get("Signature");
		if (params.get("MerchantName") != null && params.get("MerchantName").length() > 0) {
			GlobalConfig.merchantInfo.merchantName = params.get("MerchantName");
		}
		// orderInfo, MerchantInfo.current, channelIds and userId all point at or come from the
		// same order object, so pages that read any of them see one order.
		GlobalConfig.orderInfo = GlobalConfig.merchantInfo;
		GlobalConfig.channelIds = GlobalConfig.merchantInfo.payMode;
		GlobalConfig.userId = GlobalConfig.merchantInfo.userId;
		MerchantInfo.current = GlobalConfig.merchantInfo;
		MerchantInfo.plain = GlobalConfig.plain;
		MerchantInfo.signature = GlobalConfig.signature;

		// 支付页面参数：明文串各项与调用方参数
		JSONObject parameter = new JSONObject();
		// Splits on the literal ~|~ separator (the pipe is escaped for the regex) and keeps items
		// whose key is non-empty, cutting only at the first equals sign. For a=1~|~b=x=y~|~=z~|~c
		// it stores a=1 and b=x=y, and drops =z and c.
		for (String item : plain.split("~\\|~")) {
			int eq = item.indexOf('=');
			if (eq > 0) {
				parameter.put(item.substring(0, eq), item.substring(eq + 1));
			}
		}
		// Caller parameters are put last, so they replace plain-string fields with the same key;
		// Plain and Signature are included when present.
		parameter.putAll(params);
		Intent intent = new Intent(activity, GLPay_Home_Activity.class);
		intent.putExtra("parameter", parameter.toJSONString());
		activity.startActivity(intent);
	}
}
