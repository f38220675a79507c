/*
 * Dispatches request messages by their what code to abstract hooks, which each caller implements,
 * often as an anonymous class passed along with a request. Messages are handled on the looper
 * chosen at construction.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 网络请求结果的处理：1 显示等待框，2 关闭等待框，3 成功，4 失败，其他交给 mHandleMessage
 *
 * @param <T> 成功时的结果类型
 */
public abstract class BaseHandler<T> extends Handler {

	public BaseHandler() {
		// Uses the constructing thread's looper, or the main looper when that thread has none.
		super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A null obj becomes an empty string.
			dialogShow(msg.obj == null ? "" : msg.obj.toString());
			break;
		case 2:
			dialogDissmiss(msg.obj == null ? "" : msg.obj.toString());
			break;
		case 3:
			// Unchecked cast: obj must be a T, or the subclass fails with a ClassCastException
			// when it uses the value.
			handleSuccessMessage((T) msg.obj);
			break;
		case 4:
			// obj must be a String or null.
			handleFailMessage((String) msg.obj);
			break;
		default:
			mHandleMessage(msg);
			break;
		}
	}

	protected abstract void mHandleMessage(Message msg);

	protected abstract void dialogShow(String msg);

	protected abstract void dialogDissmiss(String msg);

	protected abstract void handleSuccessMessage(T t);

	protected abstract void handleFailMessage(String msg);
}
