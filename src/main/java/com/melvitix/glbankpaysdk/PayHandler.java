/*
 * Home-page handler that turns third-party channel results into merchant notifications. Success
 * and failure both notify and then close every activity through AppManager, cancel only shows a
 * toast and stays on the page, and a pending wallet result goes to confirmPayment.
 */
package com.melvitix.glbankpaysdk;

import android.os.Handler;
import android.os.Message;

import com.melvitix.Utils.AppManager;
import com.melvitix.Utils.ToastUtils;

/**
 * 首页的第三方渠道结果处理：CODE_1成功（obj为{data, sign}），CODE_2失败（obj为说明），CODE_3取消，
 * CODE_17钱包返回待确认的结果（obj为{data, sign}）
 */
class PayHandler extends Handler {
	private final GLPay_Home_Activity activity;

	PayHandler(GLPay_Home_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GLPay_Home_Activity.CODE_1: {
			String[] result = (String[]) msg.obj;
			// result[0] is the data and result[1] the signature.
			activity.notifyPaySuccess(result[0], result[1]);
			AppManager.getInstance().finishAll();
			break;
		}
		case GLPay_Home_Activity.CODE_2:
			// Failures are reported with code 999999 and the message text.
			activity.notifyPayError(999999, String.valueOf(msg.obj));
			ToastUtils.show(activity.context, String.valueOf(msg.obj));
			AppManager.getInstance().finishAll();
			break;
		case GLPay_Home_Activity.CODE_3:
			ToastUtils.show(activity.context, "取消支付");
			break;
		case GLPay_Home_Activity.CODE_17: {
			String[] result = (String[]) msg.obj;
			activity.confirmPayment(result[0], result[1]);
			break;
		}
		default:
			break;
		}
	}
}
