/*
 * Checks the payment info and always ends in a toast: a missing or empty param gives the error
 * message, and anything else gives the not-installed message.
 */
package cn.ralledor.phone.ccbpay;

import android.app.Activity;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.bean.CcbPayInfo;

/**
 * 建行支付:把服务器下发的支付参数交给建行客户端。本机没有建行客户端/SDK,支付不会发生(未支付),
 * 只提示不可用;建行支付没有结果回传。
 */
public class CcbPayHelper {

	public static void pay(Activity activity, CcbPayInfo info) {
		if (info == null || info.getParam() == null || info.getParam().length() == 0) {
			MyApplication.toast("建行支付参数有误");
			return;
		}
		MyApplication.toast("未安装建行客户端");
	}
}
