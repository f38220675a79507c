/*
 * Turns payment-flow messages into calls on abstract hooks that the payment screen implements.
 * Background work posts a Message whose what selects the branch and whose obj usually carries a
 * String. handleMessage runs on the thread of the handler's Looper, so the hooks can touch the UI
 * when that is the main thread. Alipay replies are parsed here: only status 9000 goes on to server
 * confirmation, and any other code becomes a toast.
 */
package cn.ralledor.phone.coach.order.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 多渠道支付(OrderPaySelectedActivity)的结果处理:
 * 1 显示对话框, 2 关闭对话框, 7 第三方支付成功, 8 支付失败, 9 获取支付参数成功, 10 获取支付参数失败,
 * 11 支付宝返回结果, 12 通知服务器网络异常, 13 服务器处理成功, 14 服务器处理失败, 15 服务器处理异常,
 * 16 已回传京东支付流水号
 */
public abstract class PayResultHandler extends Handler {

	public static final int PAYSUCCESS = 7;
	public static final int PAYFAIL = 8;
	public static final int GETPAYPARAMSSUCCESS = 9;
	public static final int GETPAYPARAMSFAIL = 10;
	public static final int STATUSNOTIFYCODE = 11;
	public static final int notifyReturnNetError = 12;
	public static final int notifyReturnSuccess = 13;
	public static final int notifyReturnFail = 14;
	public static final int notifyReturnWebFail = 15;
	public static final int BACKJDTOKEN = 16;

	@Override
	public void handleMessage(Message msg) {
		// Non-String payloads become null, so hooks get null rather than a ClassCastException;
		// only the notifyReturnSuccess branch gets the raw obj.
		String str = msg.obj instanceof String ? (String) msg.obj : null;
		switch (msg.what) {
		case 1:
			dialogShow(str);
			break;
		case 2:
			dialogDissmiss(str);
			break;
		case PAYSUCCESS:
			// 第三方支付成功,把支付返回的凭据交给服务器确认
			onPayInfoReceived(str);
			break;
		case PAYFAIL:
			showToastIfNotEmpty(str);
			break;
		case GETPAYPARAMSSUCCESS:
			startPay(str);
			break;
		case GETPAYPARAMSFAIL:
			showToast(str);
			break;
		case STATUSNOTIFYCODE:
			int code = resolutionAlipayMsg(str);
			// The whole Alipay reply, not just the code, is passed on as the token for
			// confirmation.
			if (code == 9000) {
				onPayInfoReceived(str);
			} else {
				showToast(alipayMessage(code));
			}
			break;
		case notifyReturnNetError:
			onNetworkError();
			break;
		case notifyReturnSuccess:
			showPayResult(msg.obj);
			break;
		case notifyReturnFail:
			onPaySuccess();
			break;
		case notifyReturnWebFail:
			onPayCancel();
			break;
		case BACKJDTOKEN:
			onJdPaySuccess();
			break;
		// Unknown codes, including 3 to 6, are ignored.
		default:
			break;
		}
	}

	// 从支付宝返回的消息 resultStatus={9000};memo=... 中解析出状态码,解析失败为 -1
	private int resolutionAlipayMsg(String strRet) {
		// Any failure gives -1, for example null input, or a missing "};memo=" marker that makes
		// substring throw; alipayMessage then maps -1 to the generic error text.
		try {
			int start = strRet.indexOf("resultStatus={") + "resultStatus={".length();
			int end = strRet.indexOf("};memo=");
			return Integer.parseInt(strRet.substring(start, end));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Maps known Alipay status codes to user text; any code not listed, including -1, gets the
	 * default message.
	 */
	private String alipayMessage(int code) {
		switch (code) {
		case 4003:
			return "该用户绑定的支付宝账户被冻结或不允许支付";
		case 4004:
			return "该用户已解除绑定";
		case 4005:
			return "绑定失败或没有绑定";
		case 4006:
			return "订单支付失败";
		case 4010:
			return "重新绑定账户";
		case 6000:
			return "支付服务正在进行升级操作";
		case 6001:
			return "用户中途取消支付操作";
		case 6002:
			return "网络连接异常";
		default:
			return "对不起，支付宝系统异常";
		}
	}

	protected abstract void dialogShow(String msg);

	protected abstract void dialogDissmiss(String msg);

	/** 第三方支付完成,凭据交服务器确认 */
	public abstract void onPayInfoReceived(String token);

	public abstract void showToastIfNotEmpty(String msg);

	/** 按所选支付方式调起第三方支付 */
	public abstract void startPay(String jsonString);

	public abstract void showToast(String str);

	/** 服务器处理失败 */
	protected abstract void onPaySuccess();

	/** 服务器处理成功,出票结果 */
	protected abstract void showPayResult(Object returnorders);

	/** 服务器处理异常 */
	protected abstract void onPayCancel();

	/** 通知服务器时网络异常 */
	protected abstract void onNetworkError();

	/** 京东支付流水号已回传 */
	public abstract void onJdPaySuccess();
}
