/*
 * Handler base bound to the constructing thread's looper, or to the main looper if that thread has
 * none.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程上的消息处理基类，子类在 handleMessage 中分发自己的消息
 */
public abstract class DialogHandler extends Handler {

	public DialogHandler() {
		super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// The default handling does nothing; subclasses override this to act on their own
		// messages.
		super.handleMessage(msg);
	}
}
