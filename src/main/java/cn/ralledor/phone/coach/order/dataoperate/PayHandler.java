/*
 * Dispatches payment-result messages, by their what code, to abstract callbacks that a subclass
 * implements. handleMessage hands each message to the BaseHandler parent first and then routes it.
 * Payment parameters, payment results, post-payment notifications and token codes each go to the
 * matching method, with msg.obj cast to String wherever a text is expected. For the Alipay status
 * code it parses resultStatus out of the returned string and turns it into paySuccess or a payFail
 * carrying a readable Chinese message.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;

public abstract class PayHandler extends BaseHandler<Void> {
	
	/**
	 * 支付完成业务处理网络异常
	 */
	public static final int notifyReturnNetError = 12;
	/**
	 * 支付完成业务处理成功
	 */
	public static final int notifyReturnSuccess = 13;
	/**
	 * 支付完成业务处理失败
	 */
	public static final int notifyReturnFail = 14;
	/**
	 * 支付完成业务处理异常
	 */
	public static final int notifyReturnWebFail = 15;
	/**
	 * 支付成功
	 */
	public static final int PAYSUCCESS = 7;
	/**
	 * 支付失败
	 */
	public static final int PAYFAIL = 8;
	/**
	 * 获取支付参数成功
	 */
	public static final int GETPAYPARAMSSUCCESS = 9;
	/**
	 * 获取支付参数失败
	 */
	public static final int GETPAYPARAMSFAIL = 10;
	/**
	 *
	 * 支付宝支付返回结果
	 */
	public static final int STATUSNOTIFYCODE = 11;
	/**
	 * 回传交易流水号
	 */
	public static final int BACKJDTOKEN = 16;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The codes 7 to 16 are all distinct here, and this switch has no default, so any other
		// code gets only the parent's handling.
		switch (msg.what) {
		case GETPAYPARAMSSUCCESS:
			getPayParamsSuccess((String) msg.obj);
			break;
		case GETPAYPARAMSFAIL:
			getPayParamsFail((String) msg.obj);
			break;
		case PAYSUCCESS:
			paySuccess((String) msg.obj);
			break;
		case PAYFAIL:
			payFail((String) msg.obj);
			break;
		case STATUSNOTIFYCODE: 
			// -1 is kept if parsing fails; the failure has then already been reported.
			int tradeStatusCode = -1;
			// msg.obj must be the raw Alipay result string; any other object type fails this cast.
			String strRet = (String) msg.obj;
			tradeStatusCode = resolutionAlipayMsg(strRet, tradeStatusCode);// 解析支付宝支付返回消息
			// Only status 9000 counts as success, and paySuccess receives the raw returned string
			// rather than a message.
			if (tradeStatusCode == 9000) {
				paySuccess(strRet);
				return;
			}
			if (tradeStatusCode == -1) {
				break;
			}
			String result;
			// Maps each known failure status to a user-facing text, for example 6001 gives
			// 用户中途取消支付操作, which then goes to payFail.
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
			// Unlisted codes get the generic message. A failed parse (-1) has already been
			// reported once with the raw string and does not reach this switch.
			default:
				result = "对不起，支付宝系统异常";
				break;
		}
			payFail(result);
			break;
			case notifyReturnNetError:
				notifyReturnNetError();
				break;
			case notifyReturnSuccess:
				// This is the only callback here that gets msg.obj without a cast.
				notifyReturnSuccess(msg.obj);
				break;
			case notifyReturnFail:
				notifyReturnFail();
				break;
			case notifyReturnWebFail:
				notifyReturnWebFail();
				break;
			case BACKJDTOKEN:
				backJDtoken();
				break;

		}
	}
	
	/**
	 * These three overrides do nothing; all dispatch in this class happens in handleMessage.
	 */
	@Override
	protected void mHandleMessage(Message msg) {
		
	}

	@Override
	protected void handleSuccessMessage(Void t) {
		
	}

	@Override
	protected void handleFailMessage(String msg) {
		
	}
	
	/**
	 * 获取支付参数成功
	 * @param weChatPayParams
	 */
	public abstract void getPayParamsSuccess(String weChatPayParams);
	
	/**
	 * 获取支付参数失败
	 * @param message
	 */
	public abstract void getPayParamsFail(String message);
	
	/**
	 * 支付完成业务处理成功
	 */
	protected abstract void notifyReturnSuccess(Object obj);
	
	/**
	 * 支付完成业务处理失败
	 */
	protected abstract void notifyReturnFail();
	
	/**
	 * 支付完成业务处理异常
	 */
	protected abstract void notifyReturnWebFail();
	
	/**
	 * 支付完成业务处理网络异常
	 */
	protected abstract void notifyReturnNetError();
	
	/**
	 * 支付成功
	 * @param message
	 */
	public abstract void paySuccess(String message);
	
	/**
	 * 支付失败
	 * @param message
	 */
	public abstract void payFail(String message);
	
	/**
	 * 回传交易流水号
	 */
	public abstract void backJDtoken();

	// 从支付宝返回的消息中解析出 resultStatus 状态码；解析失败时保留传入的默认值
	private int resolutionAlipayMsg(String strRet,
			int tradeStatusCode) {
		// Example: for "resultStatus={9000};memo={}" the start is 0 + 14 (the length of
		// "resultStatus={"), the end is the index of "};memo=", which is 18, and substring(14, 18)
		// parses to 9000. A null string, a missing marker that gives bad indexes, or non-numeric
		// text throws; the exception is caught, reported once through payFail with the raw string,
		// and the default is returned unchanged.
		try {
			String tradeStatus = "resultStatus={"; // 支付结果的状态码
			int imemoStart = strRet.indexOf("resultStatus=");
			imemoStart += tradeStatus.length();
			int imemoEnd = strRet.indexOf("};memo=");
			tradeStatusCode = Integer.parseInt(strRet.substring(imemoStart,
					imemoEnd));
		} catch (Exception e) {
			e.printStackTrace();
			payFail(strRet);
		}
		return tradeStatusCode;
	}
}
