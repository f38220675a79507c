/*
 * Routes messages from the order payment flow, by what code, to abstract callbacks for
 * post-payment notification, order cancellation, payment failure, starting a third-party payment
 * and a cancelled payment. handleMessage passes each message to the DialogHandler parent first and
 * then dispatches it. Codes it does not list go to the subclass through mHandleMessage. For
 * RQF_PAY it parses the Alipay resultStatus from the string in msg.obj and calls
 * alipayReturnSuccess with the raw string or alipayReturnFail with a readable message.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Message;

import cn.ralledor.phone.app.util.DialogHandler;
import cn.ralledor.phone.coach.order.bean.Orders;

/**
 * 	支付
 */
public abstract class PayOrderHandler extends DialogHandler {
	/**
	 * 取消订单成功
	 */
	public static final int CancelOrderSuccess = 3; 
	/**
	 * 取消订单失败
	 */
	public static final int CancelOrderFail = 4; 
	/**
	 * 支付失败
	 */
	public static final int payFail = 5; 
	/**
	 * 支付宝支付
	 */
	public static final int RQF_PAY = 6;
	/**
	 * 支付宝支付成功后网络异常
	 */
	public static final int notifyReturnNetError = 7;
	/**
	 * 支付宝支付成功,服务器处理订单成功
	 */
	public static final int notifyReturnSuccess = 8;
	/**
	 * 支付宝支付成功,服务器处理订单失败
	 */
	public static final int notifyReturnFail = 9;
	/**
	 * 调用第三方支付
	 */
	public static final int gotoPay = 10;
	/**
	 * 支付宝支付成功，调用接口失败
	 */
	public static final int notifyReturnWebFail = 11;
	/**
	 * 取消支付返回
	 */
	public static final int retnCancePay_ret = 12;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 3 to 12 here overlap the codes 7 to 16 in PayHandler with different meanings; for
		// example 7 is PAYSUCCESS there but notifyReturnNetError here, so a message must go to the
		// handler whose constants built it.
		switch (msg.what) {
		case notifyReturnNetError:
			notifyReturnNetError();
			break;
		case notifyReturnSuccess:
			// For this code msg.obj must hold an Orders instance, or the cast fails.
			notifyReturnSuccess((Orders)msg.obj);
			break;
		case notifyReturnFail:
			notifyReturnFail();
			break;
		case notifyReturnWebFail:
			notifyReturnWebFail();
			break;
		case CancelOrderSuccess:
			cancelOrderSuccess();
			break;
		case CancelOrderFail:
			cancelOrderFail();
			break;
		case payFail:
			payFail();
			break;
			case RQF_PAY:
				// -1 is kept if parsing fails; the failure has then already been reported.
				int tradeStatusCode = -1;
				String strRet = (String) msg.obj;
				tradeStatusCode = resolutionAlipayMsg(strRet, tradeStatusCode);// 解析支付宝支付返回消息
				// Only 9000 is success, and the unparsed string is what reaches
				// alipayReturnSuccess.
				if (tradeStatusCode == 9000) {
					alipayReturnSuccess(strRet);
					return;
				}
				if (tradeStatusCode == -1) {
					break;
				}
				String result;
				// 4000 and 4001 share the same text as the default case, so these three paths are
				// indistinguishable to alipayReturnFail.
				switch (tradeStatusCode) {
					case 4000:
					case 4001:
						result = "对不起，支付宝系统异常";
						break;
					case 4003:
						result = "该用户绑定的支付宝账户被冻结或不允许支付";
						break;
					case 4004:
						result = "该用户已解除绑定";
						break;
					case 4005:
						result = "绑定失败或没有绑定";
						break;
					case 4006:
						result = "订单支付失败";
						break;
					case 4010:
						result = "重新绑定账户";
						break;
					case 6000:
						result = "支付服务正在进行升级操作";
						break;
					case 6001:
						result = "用户中途取消支付操作";
						break;
					case 6002:
						result = "网络连接异常";
						break;
					// Unlisted codes land here. A failed parse (-1) has already been reported
					// once with "支付宝异常" and does not reach this switch.
					default:
						result = "对不起，支付宝系统异常";
						break;
				}
				alipayReturnFail(result);
				break;

			case gotoPay:
				// msg.obj is passed straight through as gotoPay's catalog argument and must be a
				// String.
				gotoPay((String) msg.obj);
				break;
			case retnCancePay_ret:
				retnCancePay();
				break;
		// Any code other than 3 to 12 is left to the subclass after the parent has already seen
		// it.
		default:
			mHandleMessage(msg);
			break;

		}
	}

	/**
	 * 支付宝支付完成，业务处理成功
	 */
	protected abstract void notifyReturnSuccess(Orders order);
	
	/**
	 * 支付宝支付完成，业务处理失败(异常情况出现)
	 */
	protected abstract void notifyReturnFail();
	
	/**
	 * 支付宝支付完成，业务处理失败,网络异常
	 */
	protected abstract void notifyReturnNetError();
	/**
	 * 支付宝支付完成，业务处理失败,调用接口失败
	 */
	protected abstract void notifyReturnWebFail();
	
	/**
	 * 支付失败
	 */
	protected abstract void payFail();
	
	/**
	 * 用户主动取消订单成功
	 */
	protected abstract void cancelOrderSuccess();
	
	/**
	 * 用户主动取消订单失败
	 */
	protected abstract void cancelOrderFail();
	
	/**
	 * 调用第三方支付
	 */
	protected abstract void gotoPay(String catalog);
	
	/**
	 * 支付宝支付成功
	 */
	protected abstract void alipayReturnSuccess(String message);
	
	/**
	 * 支付宝支付失败
	 */
	protected abstract void alipayReturnFail(String message);
	
	/**
	 *取消支付返回
	 */
	protected abstract void retnCancePay();

	protected abstract void mHandleMessage(Message msg) ;

	// 从支付宝返回的消息中解析出 resultStatus 状态码；解析失败时保留传入的默认值
	private int resolutionAlipayMsg(String strRet,
			int tradeStatusCode) {
		// Same parsing as in PayHandler, except that a failure reports the fixed text 支付宝异常
		// through alipayReturnFail instead of the raw string. For example
		// "resultStatus={6001};memo={}" gives start 14, end 18 and status 6001, which
		// handleMessage turns into 用户中途取消支付操作.
		try {
			String tradeStatus = "resultStatus={"; // 支付结果的状态码
			int imemoStart = strRet.indexOf("resultStatus=");
			imemoStart += tradeStatus.length();
			int imemoEnd = strRet.indexOf("};memo=");
			tradeStatusCode = Integer.parseInt(strRet.substring(imemoStart,
					imemoEnd));
		} catch (Exception e) {
			e.printStackTrace();
			alipayReturnFail("支付宝异常");
		}
		return tradeStatusCode;
	}
}
