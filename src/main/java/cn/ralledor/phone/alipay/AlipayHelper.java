/*
 * Checks the order text on the calling thread. Then, from a new thread, it sends the handler one
 * message carrying the given what code and a fixed not-paid result.
 */
package cn.ralledor.phone.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 支付宝支付:把服务器签好的订单信息交给支付宝客户端,结果以 resultStatus={..};memo={..};result={..}
 * 文本发回 handler(what)。本机没有支付宝客户端/SDK,支付不会发生,回答始终是未支付(4000)。
 */
public class AlipayHelper {

	public void pay(final Activity activity, final String orderInfo, final Handler handler, final int what) {
		if (orderInfo == null || orderInfo.length() == 0) {
			// Thrown on the caller's thread, before any thread starts.
			throw new IllegalArgumentException("orderInfo");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = what;
				msg.obj = "resultStatus={4000};memo={支付宝客户端不可用};result={}";
				handler.sendMessage(msg);
			}
		}).start();
	}
}
