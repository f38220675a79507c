/*
 * Dispatches handler messages by their what code: codes 1 and 2 pass the text of msg.obj to the
 * dialog callbacks, 11 and 22 report the dynamic password result, and any other code goes to
 * mHandleMessage for the subclass.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Message;

public abstract class DynamicHandler extends Handler {
	/**
	 * Subclasses must not reuse 1, 2, 11 or 22 for their own messages, because those codes are
	 * taken here and never reach mHandleMessage.
	 */
	public static final int dialogShow = 1;
	public static final int dialogDissmiss = 2;
	public static final int getDynamicPasswordSuccess = 11;
	public static final int getDynamicPasswordFail = 22;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case getDynamicPasswordFail:
			getDynamicPasswordFail();
			break;
		case dialogShow:
			// msg.obj must be non-null for both dialog codes, since toString is called on it.
			dialogShow(msg.obj.toString());
			break;
		case dialogDissmiss:
			dialogDissmiss(msg.obj.toString());
			break;
		case getDynamicPasswordSuccess:
			getDynamicPasswordSuccess();
			break;
		default:
			mHandleMessage(msg);
			break;
		}
	}

	protected abstract void mHandleMessage(Message msg);

	protected abstract void dialogShow(String msg);

	protected abstract void dialogDissmiss(String msg);

	protected abstract void getDynamicPasswordSuccess();

	protected abstract void getDynamicPasswordFail();

}
