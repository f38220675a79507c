/*
 * Thin front for payment requests: each method hands its arguments to the one PayServer owned by
 * this presenter, together with the caller's PayResultHandler, which receives the results. cancel
 * forwards to that same server, so it affects whatever requests the server is running.
 */
package cn.ralledor.phone.coach.order.presenter;

import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.handler.PayResultHandler;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

/**
 * 多渠道支付的请求:支付参数(ticket/createPhoneParam/0)、支付结果通知(ticket/dealPhoneResult/0)、
 * 京东支付流水号回传,经 PayServer 发出,结果回到 PayResultHandler
 */
public class OrderPayPresenter extends EndHanle {

	private PayServer server = new PayServer();

	/** 获取支付参数 */
	public void requestPay(String orderno, String payTypeId, PayResultHandler handler) {
		server.pay(orderno, payTypeId, handler);
	}

	/** 带优惠(extraId)获取支付参数 */
	public void requestPayWithExtra(String orderno, String extraId, String payTypeId, PayResultHandler handler) {
		// Same as requestPay plus an extra discount id placed between orderno and payTypeId.
		server.pay(orderno, extraId, payTypeId, handler);
	}

	/** 支付完成后通知服务器 */
	public void notifyPayResult(String payTypeId, String orderno, String token, PayResultHandler handler) {
		// Argument order here is payTypeId, orderno, token, unlike the pay methods, which start
		// with orderno.
		server.notifyReturn(payTypeId, orderno, token, handler);
	}

	/** 回传京东支付流水号 */
	public void notifyJdPayToken(String token, String orderno, PayResultHandler handler) {
		server.callbackJDtoken(token, orderno, handler);
	}

	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		server.cancel(mayInterruptIfRunning);
	}
}
